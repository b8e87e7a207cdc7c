/*
 * Builds a flat list of day cells for a month grid. It holds the trailing days of the previous
 * month back to the start of the first week, every day of the month, and then days of the next
 * month until weeks*7 cells exist. The month arrives as text in monthFormat's year-month pattern.
 * Each cell records year, month, weekday, day, month label, epoch millis and a marker of 2, 1 or 3
 * for previous, current or next month.
 */
package com.drabetro.cloud.blackvideoList;

import com.drabetro.cloud.blackvideoList.entity.CalendarEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarBuilder {

    /**
     * Shared formatter used both to parse the input month and to label every cell.
     */
    private static SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年MM月", Locale.CHINESE);
    /**
     * One day in milliseconds; each step adds this fixed amount to the epoch time.
     */
    private static long dayMillis = 24 * 60 * 60 * 1000;

    /**
     * Text that fails to parse is only printed, and an empty list is returned. If the leading days
     * plus the month already reach blockDay cells, no next-month days are added.
     */
    public static List<CalendarEntity> buildCalendar(String date, int weeks) {
        int blockDay = weeks * 7;

        List<CalendarEntity> results = new ArrayList<CalendarEntity>();
        try {
            Date d = monthFormat.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.setTime(d);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so week-1 cells are needed
            // before day 1.
            int week = calendar.get(Calendar.DAY_OF_WEEK);

            //构建向上月日期
            calendar.setTimeInMillis(calendar.getTimeInMillis() - (week * dayMillis));
            // Stepping back week days, then forward one day before each add, yields week-1
            // previous-month days. For example, if the 1st is a Wednesday (4), the start moves
            // back four days and the loop adds Sunday, Monday and Tuesday.
            while (week > 1) {
                long millis = calendar.getTimeInMillis();
                // clear followed by setTimeInMillis recomputes every field from the new instant.
                calendar.clear();
                calendar.setTimeInMillis(millis + dayMillis);
                results.add(new CalendarEntity(
                        calendar.get(Calendar.YEAR)
                        , calendar.get(Calendar.MONTH) + 1
                        , calendar.get(Calendar.DAY_OF_WEEK)
                        , calendar.get(Calendar.DAY_OF_MONTH)
                        , monthFormat.format(calendar.getTime())
                        , calendar.getTimeInMillis()
                        , 2));
                week--;
            }

            //构建当前月日期
            calendar.clear();
            // Resets to the parsed month, since the previous-month loop moved the calendar away.
            calendar.setTime(d);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            results.add(new CalendarEntity(
                    calendar.get(Calendar.YEAR)
                    , calendar.get(Calendar.MONTH) + 1
                    , calendar.get(Calendar.DAY_OF_WEEK)
                    , calendar.get(Calendar.DAY_OF_MONTH)
                    , monthFormat.format(calendar.getTime())
                    , calendar.getTimeInMillis()
                    , 1));
            // Day 1 is added above, so this loop adds the remaining maxDay-1 days.
            for (int i = 1; i < maxDay; i++) {
                long millis = calendar.getTimeInMillis();//计算毫秒数
                calendar.clear();
                calendar.setTimeInMillis(millis + dayMillis);
                results.add(new CalendarEntity(
                        calendar.get(Calendar.YEAR)
                        , calendar.get(Calendar.MONTH) + 1
                        , calendar.get(Calendar.DAY_OF_WEEK)
                        , calendar.get(Calendar.DAY_OF_MONTH)
                        , monthFormat.format(calendar.getTime())
                        , calendar.getTimeInMillis()
                        , 1));
            }

            //构建下月日期
            calendar.clear();
            calendar.setTime(d);
            // Starts from the last day so the first step lands on the 1st of the next month. For
            // example, weeks 6 gives 42 cells; with three leading days and a 31-day month, 34
            // cells exist and eight next-month days are added.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

            for (int i = results.size(); i < blockDay; i++) {
                long millis = calendar.getTimeInMillis();
                calendar.clear();
                calendar.setTimeInMillis(millis + dayMillis);
                results.add(new CalendarEntity(
                        calendar.get(Calendar.YEAR)
                        , calendar.get(Calendar.MONTH) + 1
                        , calendar.get(Calendar.DAY_OF_WEEK)
                        , calendar.get(Calendar.DAY_OF_MONTH)
                        , monthFormat.format(calendar.getTime())
                        , calendar.getTimeInMillis()
                        , 3
                ));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return results;
    }
}
