/*
 * Calendar helpers that give today's date parts and the Unix-second bounds of a day.
 */
package com.cmstopcloud.librarys.utils;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarUtils {
    /** Today as [day of month, month (1-12), year]. */
    public static ArrayList<Integer> getCurrent() {
        Calendar now = Calendar.getInstance();
        ArrayList<Integer> today = new ArrayList<>();
        today.add(now.get(Calendar.DAY_OF_MONTH));
        today.add(now.get(Calendar.MONTH) + 1);
        today.add(now.get(Calendar.YEAR));
        return today;
    }

    /** The first and last second (Unix time) of the calendar's day. */
    public static long[] getDayOfStartEndTimeStamp(Calendar calendar) {
        // Cloned so the caller's calendar is not moved.
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long start = day.getTimeInMillis() / 1000;
        // Adding a calendar day rather than 86400 seconds keeps the end right on days that aren't
        // 24 hours long; on a normal day starting at second S, the end is S + 86399.
        day.add(Calendar.DAY_OF_MONTH, 1);
        return new long[]{start, day.getTimeInMillis() / 1000 - 1};
    }
}
