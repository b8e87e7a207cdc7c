package com.google.vr.sdk.widgets.video;

/** Stand-in for the Google VR SDK's VrVideoEventListener (not served): the video widget's events. */
public class VrVideoEventListener {
    public void onLoadSuccess() {
    }

    public void onLoadError(String errorMessage) {
    }

    public void onClick() {
    }

    public void onDisplayModeChanged(int newDisplayMode) {
    }

    public void onNewFrame() {
    }

    public void onCompletion() {
    }
}
