package com.cmstopcloud.librarys.utils;

import java.util.Calendar;

public class CalendarUtils {
    /** The first and last second (Unix time) of the calendar's day. */
    public static long[] getDayOfStartEndTimeStamp(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long start = day.getTimeInMillis() / 1000;
        day.add(Calendar.DAY_OF_MONTH, 1);
        return new long[]{start, day.getTimeInMillis() / 1000 - 1};
    }
}
