package com.cmstopcloud.librarys.utils;

import android.app.Activity;
import android.content.Context;

public class AnimationUtil {
    /**
     * The transition of a screen just started (type 0) or closed (other types): slide in from the right or back out;
     * none when the context is not a screen.
     */
    public static void setActivityAnimation(Context context, int type) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        // Type 0: the new screen slides in from the left while the old one fades out. Otherwise
        // the screen below fades in while the closing one slides out to the right.
        if (type == 0) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        } else {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
        }
    }
}
