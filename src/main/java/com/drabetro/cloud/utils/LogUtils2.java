/*
 * Every method ends in a debug-level Log.d call; logWithTag and debug just forward to log(tag,
 * message).
 */
package com.drabetro.cloud.utils;

import android.util.Log;

/** The app's debug log (tag "drabetro" unless given). */
public class LogUtils2 {
    private static final String TAG = "drabetro";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(String tag, String message) {
        // An empty tag falls back to the default tag; a null tag throws here, since isEmpty is
        // called on it.
        Log.d(tag.isEmpty() ? TAG : tag, message);
    }

    public static void logWithTag(String tag, String message) {
        log(tag, message);
    }

    public static void debug(String tag, String message) {
        log(tag, message);
    }
}
