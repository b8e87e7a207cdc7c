package com.drabetro.cloud.blackvideoList.entity;

import java.util.Calendar;
import java.util.Locale;

/** A day of the calendar screen; {@code YYMM} is its month as the grid's title ("yyyy年MM月"). */
public class DateObject {
    public String YYMM;
    public int year;
    public int month;
    public int day;

    /**
     * Copies the day and rebuilds the title from it.
     */
    public DateObject(DateObject other) {
        year = other.year;
        month = other.month;
        day = other.day;
        resetDate();
    }

    public DateObject(Calendar calendar) {
        year = calendar.get(Calendar.YEAR);
        // Calendar counts months from 0 to 11. They are stored as 1 to 12, so January is 1.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        resetDate();
    }

    /**
     * The setters leave YYMM as it was; call resetDate after them.
     */
    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    /** Makes the title follow a changed year or month. */
    public void resetDate() {
        // %02d pads the month to two digits, so 3 becomes "03".
        YYMM = String.format(Locale.CHINESE, "%d年%02d月", year, month);
    }
}
