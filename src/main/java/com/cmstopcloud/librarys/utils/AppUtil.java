package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** App-wide storage helpers of the CmsTop base library. */
public class AppUtil {
    private static final String READED_PREFS = "readed";
    private static final String KEY_READED = "readed_string";

    /** Adds an id to the comma-separated string of read items kept in the preferences. */
    public static synchronized void addStringToReadedString(Context context, String id) {
        SharedPreferences prefs = context.getSharedPreferences(READED_PREFS, Context.MODE_PRIVATE);
        String readed = prefs.getString(KEY_READED, "");
        if (("," + readed + ",").contains("," + id + ",")) {
            return;
        }
        prefs.edit().putString(KEY_READED, readed.isEmpty() ? id : readed + "," + id).apply();
    }
}
