package com.drabetro.ctmediacloud.util;

import android.content.Context;
import android.provider.Settings;

/** What the CMS client tells the servers about the device. */
public class DeviceUtils {
    /** The device's id as the servers know it: Android's id for this app and user, or "" when there is none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Callers get "" instead of null, so the id can go straight into a request parameter.
        return id == null ? "" : id;
    }

    /** In pixels. */
    public static int getScreenWidth(Context context) {
        // Width and height come from the current display metrics, so they follow the current
        // orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** In pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
