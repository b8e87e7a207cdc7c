/*
 * Keeps one lazily made instance over a single private preferences file. Writers store a boolean
 * or a long by key, and readers return the caller's default when the key is absent.
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Flags and times kept by key, in the preferences file {@code xml_utils}. */
public class XmlUtils {
    private static XmlUtils instance;
    private final SharedPreferences prefs;

    private XmlUtils(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("xml_utils", Context.MODE_PRIVATE);
    }

    public static synchronized XmlUtils getInstance(Context context) {
        // Synchronized, so two threads asking at once still get the same instance.
        if (instance == null) {
            instance = new XmlUtils(context);
        }
        return instance;
    }

    public void saveKey(String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        prefs.edit().putBoolean(key, value).apply();
    }

    public void saveKey(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public long getKeyLongValue(String key, long otherwise) {
        return prefs.getLong(key, otherwise);
    }

    public boolean getKeyBooleanValue(String key, boolean otherwise) {
        return prefs.getBoolean(key, otherwise);
    }
}
