package com.drabetro.cloud.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/** The reader's one-time and update choices, in the preferences file {@code app_settings}. */
public class SharePreferenceHelper {
    /**
     * Every key of this helper lives in this one private file. Writes use apply(), which returns
     * at once and writes to disk in the background.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    /** The article text size the reader chose: 0 small, 1 middle (the default), 2 big, 3 huge. */
    public static int getNewsDetailFontSize(Context context) {
        return prefs(context).getInt("news_detail_font_size", 1);
    }

    /**
     * The size is stored as given. Nothing here limits it to 0 through 3.
     */
    public static void setNewsDetailFontSize(Context context, int size) {
        prefs(context).edit().putInt("news_detail_font_size", size).apply();
    }

    /** The push and system message lists: whether the reader has seen them, and since when (seconds). */
    public static void setPushListReaded(Context context, boolean readed) {
        prefs(context).edit().putBoolean("push_list_readed", readed).apply();
    }

    public static void setPushListStartDate(Context context, long time) {
        prefs(context).edit().putLong("push_list_start_date", time).apply();
    }

    public static void setSystemListReaded(Context context, boolean readed) {
        prefs(context).edit().putBoolean("system_list_readed", readed).apply();
    }

    public static void setSystemListStartDate(Context context, long time) {
        prefs(context).edit().putLong("system_list_start_date", time).apply();
    }

    /**
     * Stays false until setShowDetailNewsGuide(true) is called, as on a fresh install.
     */
    public static boolean hasShowDetailNewsGuide(Context context) {
        return prefs(context).getBoolean("detail_news_guide_shown", false);
    }

    public static void setShowDetailNewsGuide(Context context, boolean shown) {
        prefs(context).edit().putBoolean("detail_news_guide_shown", shown).apply();
    }

    /** Notes when, and in which version of the app, the reader was last asked to rate it. */
    public static void setLastRateTimeAndVersionCode(Context context) {
        // If the package lookup fails, the time is still stored, with version 0.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // This time is in milliseconds, unlike the list start dates, which are in seconds.
        prefs(context).edit().putLong("last_rate_time", System.currentTimeMillis())
                .putInt("last_rate_version", versionCode).apply();
    }

    /** The version (as AppDialogHelper numbers it) whose optional update the reader chose to skip; 0 for none. */
    public static int getLastIgnoreUpdateVersionCode(Context context) {
        return prefs(context).getInt("last_ignore_update_version", 0);
    }

    /**
     * Stored as given, with no check against the running version.
     */
    public static void setLastIgnoreUpdateVersionCode(Context context, int version) {
        prefs(context).edit().putInt("last_ignore_update_version", version).apply();
    }

    /** Whether the dark video feed plays with sound (the reader's last choice; on at first). */
    public static boolean getBlackVideoListVolumeBtn(Context context) {
        return prefs(context).getBoolean("black_video_volume", true);
    }

    public static void setBlackVideoListVolumeBtn(Context context, boolean on) {
        prefs(context).edit().putBoolean("black_video_volume", on).apply();
    }
}
