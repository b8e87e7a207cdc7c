/*
 * Checks the month navigation of CalendarActivity: it opens on the current month, can step back
 * one month, and steps forward no further than the current month, where the forward button is
 * hidden. Expected titles are built from the device clock with the same 年/月 pattern.
 */
package com.drabetro.cloud.blackvideoList;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.blackvideoList.activity.CalendarActivity;
import com.drabetro.cloud.blackvideoList.adapter.CalendarAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import yugan.jxtvcn.jxntv.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {
    @Test
    public void theCalendarGoesBackAMonthAndForwardNoFurtherThanThisMonth() {
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        TextView month = calendar.findViewById(R.id.tv_calendar_date);
        Calendar now = Calendar.getInstance();
        // Calendar months are zero-based, hence the +1; %02d pads them, so the third month shows
        // as 03.
        String thisMonth = String.format("%d年%02d月", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        // Moves now back one month and rolls the year when needed: in January MONTH becomes 11 of
        // the previous year and prints as 12.
        now.add(Calendar.MONTH, -1);
        String lastMonth = String.format("%d年%02d月", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        assertEquals(thisMonth, month.getText().toString());
        assertEquals(View.GONE, calendar.findViewById(R.id.btn_calendar_add).getVisibility());

        calendar.findViewById(R.id.btn_calendar_pre).performClick();
        assertEquals(lastMonth, month.getText().toString());
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.btn_calendar_add).getVisibility());
        // now already holds the previous month, so exactly one cell of the grid must be day 1 of
        // that month.
        assertEquals(1, ((CalendarAdapter) ((RecyclerView) calendar.findViewById(R.id.recy_calendar)).getAdapter()).getList()
                .stream().filter(day -> day.getDay() == 1 && (day.getMonth() == now.get(Calendar.MONTH) + 1)).count());

        // Forward from the previous month returns to the current one and hides the button again.
        calendar.findViewById(R.id.btn_calendar_add).performClick();
        assertEquals(thisMonth, month.getText().toString());
        assertEquals(View.GONE, calendar.findViewById(R.id.btn_calendar_add).getVisibility());
    }
}
