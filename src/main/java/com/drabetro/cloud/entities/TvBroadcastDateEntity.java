package com.drabetro.cloud.entities;

import android.content.Context;

import com.cmstopcloud.librarys.utils.CalendarUtils;

import java.util.Calendar;

/** One day of a TV channel's guide: its first and last second (Unix time). */
public class TvBroadcastDateEntity {
    private final long startTime;
    private final long endTime;

    public TvBroadcastDateEntity(Context context, Calendar day) {
        // Index 0 is taken as the day's first second and index 1 as its last.
        long[] range = CalendarUtils.getDayOfStartEndTimeStamp(day);
        startTime = range[0];
        endTime = range[1];
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
