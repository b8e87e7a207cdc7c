package com.drabetro.cloud.vrvideo.utils;

/** Switches of the app's build. */
public class VrUtils {
    /** Whether the app shows an unread count on its launcher icon (cleared when the app is opened). */
    public static boolean isBadgeEnabled() {
        // A fixed switch; nothing can change it at run time.
        return true;
    }
}
