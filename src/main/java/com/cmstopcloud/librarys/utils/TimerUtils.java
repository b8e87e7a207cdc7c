package com.cmstopcloud.librarys.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimerUtils {
    /** The time of a list's last refresh, as its header shows it ("MM-dd HH:mm"). */
    public static String formatFreshDateTime(long millis) {
        // A new formatter each call, since SimpleDateFormat is not thread-safe. It uses the
        // device's time zone.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /** A news item's time as lists show it: just now, minutes or hours ago, else its day ("MM-dd"). */
    public static String friendly_time_news(Context context, long millis) {
        // Whole minutes since the time. A time in the future is negative and shows as "刚刚".
        long ago = (System.currentTimeMillis() - millis) / 60000;
        if (ago < 1) {
            return "刚刚";
        } else if (ago < 60) {
            return ago + "分钟前";
        } else if (ago < 24 * 60) {
            // Integer division: 150 minutes shows "2小时前". From 1,440 minutes (a full day) on, the
            // date is shown instead.
            return ago / 60 + "小时前";
        }
        return new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /** A time as "yyyy-MM-dd HH:mm". */
    public static String formatDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
