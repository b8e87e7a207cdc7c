package com.google.vr.cardboard;

/**
 * Stand-in for the Google VR SDK's UiLayer (not served; the VR renderer's overlay of buttons): keeps whether its
 * settings button is shown.
 */
public class UiLayer {
    private boolean settingsButtonEnabled = true;

    public void setSettingsButtonEnabled(boolean enabled) {
        settingsButtonEnabled = enabled;
    }

    public boolean isSettingsButtonEnabled() {
        return settingsButtonEnabled;
    }
}
