package com.google.vr.sdk.widgets.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.vr.cardboard.UiLayer;

/**
 * Stand-in for the Google VR SDK's VrWidgetView (not served; a native renderer of 360° pictures): a plain view
 * that keeps its display mode; it draws nothing.
 */
public class VrWidgetView extends FrameLayout {
    public static class DisplayMode {
        public static final int EMBEDDED = 1;
        public static final int FULLSCREEN_MONO = 2;
        public static final int FULLSCREEN_STEREO = 3;
    }

    private final UiLayer uiLayer = new UiLayer();
    private int displayMode = DisplayMode.EMBEDDED;

    public VrWidgetView(Context context) {
        super(context);
    }

    public VrWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayMode(int mode) {
        if (mode != displayMode) {
            displayMode = mode;
            onDisplayModeChanged(mode);
        }
    }

    public int getDisplayMode() {
        return displayMode;
    }

    /** Tells the widget's listener of a new display mode. */
    protected void onDisplayModeChanged(int mode) {
    }

    public void setStereoModeButtonEnabled(boolean enabled) {
    }

    public void setInfoButtonEnabled(boolean enabled) {
    }

    public void setTransitionViewEnabled(boolean enabled) {
    }

    public void setFullscreenButtonEnabled(boolean enabled) {
    }

    public void pauseRendering() {
    }

    public void resumeRendering() {
    }

    public void shutdown() {
    }
}
