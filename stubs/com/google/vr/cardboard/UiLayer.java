package com.google.vr.cardboard;

/** Stand-in for the Google VR SDK's UiLayer (not served; the VR renderer's overlay of buttons): draws nothing. */
public class UiLayer {
    public void setSettingsButtonEnabled(boolean enabled) {
    }
}
