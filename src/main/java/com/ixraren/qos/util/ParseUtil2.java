/*
 * Formats a millisecond timestamp as a GMT date string and parses numbers from strings. When the
 * input is malformed, the parse methods return a default instead of throwing, and they log the
 * failure.
 */
package com.ixraren.qos.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class ParseUtil2 {

    /**
     * Builds the weekday, month, two-digit day, two-digit time, year and then UTC; for example,
     * hour 9 prints as 09 and minute 30 prints as 30.
     */
    public static String formatHttpDate(long milliseconds) {
        String[] monthNames = { "Jan", "Feb", "Mar", "Apr", "May",
                "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

        String[] dayOfWeek = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
        Calendar calendar = GregorianCalendar.getInstance();

        calendar.setTimeInMillis(milliseconds);
        // Setting the zone after the instant makes the fields below be computed in GMT, so the
        // output does not depend on the device's time zone.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, hence wd-1; MONTH is already 0-based, so it
        // indexes monthNames directly.
        int wd = calendar.get(Calendar.DAY_OF_WEEK);
        int day = calendar.get(Calendar.DATE);
        int month = calendar.get(Calendar.MONTH);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int year = calendar.get(Calendar.YEAR);

        return String.format("%s %s %s %s:%s:%s %s UTC", dayOfWeek[wd-1], monthNames[month], day<10 ? "0"+day : day+"", hour<10 ? "0"+hour : hour+"", minute<10 ? "0"+minute : minute+"", second<10 ? "0"+second : second+"", year);
    }

    public static int parseInt(String str) {
        return parseIntOr(str, 0);
    }

    public static int parseIntOr(String nullableString, int defaultV) {
        try {
            // null and empty strings return the default without logging; other bad text, such as
            // "1x" or out-of-range values, is logged and also returns the default.
            return nullableString == null || nullableString.isEmpty() ? defaultV : Integer.parseInt(nullableString);
        } catch (Exception ex) {
            LogUtil.logError("parseInt Exception: " + ex.toString());
            return defaultV;
        }
    }

    public static long parseLong(String str) {
        return parseLongOr(str, 0l);
    }

    public static long parseLongOr(String nullableString, long defaultV) {
        try {
            // null and empty strings reach Long.parseLong, which throws; the catch logs this and
            // returns the default.
            return Long.parseLong(nullableString);
        } catch (Exception ex) {
            LogUtil.logError("parseLong Exception: " + ex.toString());
            return defaultV;
        }
    }

    public static double parseDouble(String str) {
        return parseDoubleOr(str, 0d);
    }

    public static double parseDoubleOr(String nullableString, double defaultV) {
        try {
            // A null string makes Double.parseDouble throw as well, so it also ends up logged and
            // replaced by the default.
            return Double.parseDouble(nullableString);
        } catch (Exception ex) {
            LogUtil.logError("parseDouble Exception: " + ex.toString());
            return defaultV;
        }
    }
}
