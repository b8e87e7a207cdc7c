package com.drabetro.cloud.blackvideoList.entity;

/**
 * A day of the calendar grid ({@code type} 1 this month, 2 the month before, 3 the month after) or of the 7-day
 * strip; {@code isDateSelect} marks the grid's chosen day, {@code isSelect} the strip's.
 */
public class CalendarEntity {
    private int year;
    private int month;
    private int day;
    private String weekday;
    private String yyyyMM;
    private long millis;
    private int type;
    public boolean isDateSelect;
    public boolean isSelect;

    /**
     * A grid day. weekDay is kept as its decimal text, so 3 becomes "3". Both select flags start
     * out false.
     */
    public CalendarEntity(int year, int month, int weekDay, int day, String yyyyMM, long millis, int type) {
        this.year = year;
        this.month = month;
        this.weekday = String.valueOf(weekDay);
        this.day = day;
        this.yyyyMM = yyyyMM;
        this.millis = millis;
        this.type = type;
    }

    /**
     * A strip day. yyyyMM, millis and type stay null, 0 and 0, and a type of 0 matches none of the
     * grid's values.
     */
    public CalendarEntity(int year, int month, int day, String weekName, boolean select) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.weekday = weekName;
        this.isSelect = select;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public String getWeekday() {
        return weekday;
    }

    public void setDateSelect(boolean dateSelect) {
        isDateSelect = dateSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
