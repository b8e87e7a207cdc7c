/*
 * A month-grid date picker that returns the chosen day to its caller as a "year-month-day" string
 * in the "date" extra. It opens on the current month in GMT+8, builds a seven-column grid with
 * CalendarBuilder, and marks the entry matching CalendarUtils.getCurrent(). Arrow buttons step
 * selectedDate one month at a time, rebuild the grid, and adjust the forward arrow by comparing
 * the old title with the new month. Tapping a cell moves the single selection flag to that entry.
 */
package com.drabetro.cloud.blackvideoList.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.blackvideoList.CalendarBuilder;
import com.drabetro.cloud.blackvideoList.adapter.CalendarAdapter;
import com.drabetro.cloud.blackvideoList.entity.CalendarEntity;
import com.drabetro.cloud.blackvideoList.entity.DateObject;
import com.cmstopcloud.librarys.utils.AppManager;
import com.cmstopcloud.librarys.utils.CalendarUtils;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import yugan.jxtvcn.jxntv.R;

public class CalendarActivity extends BaseActivity implements BaseRecyclerViewAdapter.OnItemClickListener {

    private RecyclerView calendarView;
    private CalendarAdapter calendarAdapter;
    private TextView dateTitle;
    private TextView confirmButton;
    private TextView closeButton;
    private ImageView addButton;
    private List<CalendarEntity> dayList;
    private DateObject selectedDate;
    /**
     * Static and set again on each initData call. changeMonth reads it to decide when the forward
     * arrow is hidden.
     */
    public static DateObject today;
    private String selectedDateText;

    @Override
    protected int getLayoutId() {
        return R.layout.calendar_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        today = createToday();
        // A separate copy, so stepping months changes selectedDate while today stays fixed.
        selectedDate = new DateObject(today);
    }

    @Override
    protected void initView() {
        calendarView = (RecyclerView) findViewById(R.id.recy_calendar);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 7);
        calendarView.setLayoutManager(gridLayoutManager);
        calendarAdapter = new CalendarAdapter(activity);
        calendarAdapter.setOnItemClickListener(this);
        calendarView.setAdapter(calendarAdapter);
        ImageView preButton = (ImageView) findViewById(R.id.btn_calendar_pre);
        dateTitle = (TextView) findViewById(R.id.tv_calendar_date);
        closeButton = (TextView) findViewById(R.id.date_close);
        confirmButton = (TextView) findViewById(R.id.date_enter);
        addButton = (ImageView) findViewById(R.id.btn_calendar_add);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        preButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        dayList = CalendarBuilder.buildCalendar(selectedDate.YYMM, 5);
        // Parts are not zero-padded, so month 3 appears as "-3-". Confirming without tapping a
        // cell returns today's date.
        selectedDateText = selectedDate.year + "-" + selectedDate.month + "-" + selectedDate.day;
        dateTitle.setText(selectedDate.YYMM);
        ArrayList<Integer> currentTime=CalendarUtils.getCurrent();
        for (int i = 0; i < dayList.size(); i++) {
            // The order of CalendarUtils.getCurrent(), as compared here, is day at index 0, month
            // at 1 and year at 2.
            if (dayList.get(i).getDay()==currentTime.get(0)&&dayList.get(i).getMonth()==currentTime.get(1)&&dayList.get(i).getYear()==currentTime.get(2)) {
                dayList.get(i).setDateSelect(true);
            }
        }
        calendarAdapter.setList(dayList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date_close:
                finish();
                break;
            case R.id.date_enter:
                if (!TextUtils.isEmpty(selectedDateText)) {
                    Intent i = new Intent();
                    i.putExtra("date", selectedDateText);
                    setResult(RESULT_OK, i);
                    finish();
                }
                break;
            case R.id.btn_calendar_pre:
                changeMonth(-1);
                break;
            case R.id.btn_calendar_add:
                changeMonth(1);
                break;
            default:
                break;
        }
    }

    private void changeMonth(int inc) {
        if (calendarAdapter != null) {
            calendarAdapter.clear();
        }
        String currentDate = dateTitle.getText().toString().trim();
        // Year and month are parsed from the title before it changes, so the title must contain
        // "年" and "月". These parsed values are the old month, used below to set the forward arrow.
        String monthInServer = currentDate.substring(currentDate.indexOf("年") + 1, currentDate.indexOf("月"));
        String yearInServer = currentDate.substring(0, currentDate.indexOf("年"));

        // Wraps across years. Going back from month 1 gives 0, so the date becomes month 12 of the
        // year before; going forward from 12 gives 13, so it becomes month 1 of the next year.
        if (selectedDate.month + inc <= 0) {
            selectedDate.setMonth(12);
            selectedDate.setYear(selectedDate.year - 1);
        } else if (selectedDate.month + inc > 12) {
            selectedDate.setMonth(1);
            selectedDate.setYear(selectedDate.year + 1);
        } else {
            selectedDate.setMonth(selectedDate.month + inc);
        }
        // YYMM is read only after resetDate, both for the title and for the rebuilt grid.
        selectedDate.resetDate();
        dateTitle.setText(selectedDate.YYMM);
        dayList = CalendarBuilder.buildCalendar(selectedDate.YYMM, 5);
        ArrayList<Integer> currentTime=CalendarUtils.getCurrent();
        for (int i = 0; i < dayList.size(); i++) {
            if (dayList.get(i).getDay()==currentTime.get(0)&&dayList.get(i).getMonth()==currentTime.get(1)&&dayList.get(i).getYear()==currentTime.get(2)) {
                dayList.get(i).setDateSelect(true);
            }
        }
        calendarAdapter.setList(dayList);
        if (inc > 0) {
            // Moving forward from month 5 to today's month 6 of the same year reaches the last
            // branch, where 6 >= 6 hides the arrow so the user cannot go past the current month.
            if (Integer.parseInt(yearInServer) > selectedDate.year) {
                addButton.setVisibility(View.GONE);
            } else if (Integer.parseInt(monthInServer) > selectedDate.month) {
                // A forward step from December to January has an old month above the new one and a
                // later new year. The method returns here and leaves the arrow as it was.
                if (Integer.parseInt(yearInServer) < selectedDate.year) return;
                addButton.setVisibility(View.GONE);
            } else {
                addButton.setVisibility((selectedDate.year == today.year && selectedDate.month >= today.month) ? View.GONE : View.VISIBLE);
            }
        } else {
            // The old month is below the new one only when a step back wraps from January to
            // December. That case returns at the next check because the old year is greater. Every
            // other backward step shows the forward arrow again.
            if (Integer.parseInt(monthInServer) < selectedDate.month) {
                if (Integer.parseInt(yearInServer) > selectedDate.year) return;
                addButton.setVisibility(View.GONE);
            } else {
                addButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private DateObject createToday() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        return new DateObject(c);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns true for every key, so all key events are consumed here and only back closes
            // the screen.
            AppManager.getAppManager().finishActivity(CalendarActivity.class);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(CalendarActivity.class);
    }

    @Override
    public void onItemClick(int position, View view) {
        CalendarEntity entity = dayList.get(position);
        TextView tv_date = (TextView) view.findViewById(R.id.date_item);
        // Styles the tapped cell right away, and notifyDataSetChanged below then rebinds every
        // cell from its select flag.
        tv_date.setBackground(activity.getResources().getDrawable(R.drawable.date_bac_shape));
        tv_date.setTextColor(activity.getResources().getColor(R.color.nnf_white));
        // This text is what the confirm button returns. Switching months does not clear it, so a
        // day picked in one month still applies after paging away.
        selectedDateText = entity.getYear() + "-" + entity.getMonth() + "-" + entity.getDay();
        entity.setDateSelect(true);

        for (int i = 0; i < dayList.size(); i++) {
            if (position != i) {
                // The selection is a single flag per entry shared with the today marker, so
                // tapping any other day clears today's mark.
                dayList.get(i).setDateSelect(false);
            }
        }
        calendarAdapter.notifyDataSetChanged();
    }
}
