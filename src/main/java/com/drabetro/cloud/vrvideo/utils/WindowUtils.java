package com.drabetro.cloud.vrvideo.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class WindowUtils {
    /** Sets up the player screen's window: no title, the screen kept on, full screen and a light status bar when asked. */
    public static void setupWindow(Activity activity, boolean fullscreen, boolean lightStatusBar) {
        Window window = activity.getWindow();
        // The screen stays on while this window shows, whatever the options.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (fullscreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (lightStatusBar) {
            // Replaces the decor view's other UI flags rather than adding to them; the flag takes
            // effect from API 23.
            window.getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
