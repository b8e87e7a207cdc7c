package com.cmstopcloud.librarys.utils;

import android.os.Build;

/** The device's model and Android version. */
public class PhoneInfoUtils {
    /**
     * Both values come from the device's build and stay fixed while the app runs.
     */
    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVerison() {
        return Build.VERSION.RELEASE;
    }
}
