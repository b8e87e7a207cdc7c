/*
 * Tests the replay screen of channel 12: a seven-day strip starting at the intent's day, and that
 * day's programmes, loaded from video/whole and played automatically. Choosing another day in the
 * strip, or a day picked in CalendarActivity and returned as an activity result, reloads the list
 * for that date. replay() both builds each programme and registers its URL with ShadowMediaPlayer,
 * so the video can play without network.
 */
package com.drabetro.cloud.blackvideoList;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.blackvideoList.activity.CalendarActivity;
import com.drabetro.cloud.blackvideoList.activity.DateListActivity;
import com.drabetro.cloud.blackvideoList.adapter.CalendarAdapter;
import com.drabetro.cloud.blackvideoList.entity.CalendarEntity;
import com.drabetro.cloud.blackvideoList.view.DateListVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;
import java.util.List;

import cmsserver.CmsServer;
import yugan.jxtvcn.jxntv.R;

import static com.drabetro.cloud.CmsScreens.await;
import static com.drabetro.cloud.CmsScreens.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DateListActivityTest {
    /**
     * Day 1 of the current month in the server's unpadded year-month-day form, so month 7 gives
     * Y-7-1; it is computed once, so the calendar pick and the server data agree.
     */
    private static final String FIRST_OF_MONTH;
    private CmsServer server;

    static {
        Calendar now = Calendar.getInstance();
        FIRST_OF_MONTH = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-1";
    }

    private static JSONObject replay(String date, String title) {
        // The URL only keys the media info registered below; port 9 on localhost is never
        // contacted.
        String url = "http://127.0.0.1:9/replay/" + date + ".mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 100));
        return new JSONObject().fluentPut("date", date).fluentPut("channelid", "12").fluentPut("title", title).fluentPut("video_url", url);
    }

    @Before
    public void start() throws Exception {
        JSONArray replays = new JSONArray();
        // Two programmes on the intent's day, one on the day before, one on the first of the
        // current month, and one for channel 13 that must never be listed.
        replays.add(replay("2024-3-5", "江西新闻联播"));
        replays.add(replay("2024-3-5", "晚间新闻"));
        replays.add(replay("2024-3-4", "周一的新闻"));
        replays.add(replay(FIRST_OF_MONTH, "月初的新闻"));
        replays.add(new JSONObject().fluentPut("date", "2024-3-5").fluentPut("channelid", "13").fluentPut("title", "别的频道"));
        server = startServer(new JSONObject().fluentPut("replays", replays).toJSONString(), 0);
    }

    @After
    public void stop() {
        server.stop();
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    @Test
    public void theWeekAndTheDaysProgrammesShowAndTheCalendarsDayReloadsTheList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DateListActivity.class).putExtra("title", "江西卫视")
                .putExtra("year", 2024).putExtra("month", 3).putExtra("day", 5).putExtra("appid", 4).putExtra("contentid", "12");
        DateListActivity activity = Robolectric.buildActivity(DateListActivity.class, intent).setup().get();
        RecyclerView week = activity.findViewById(R.id.date_recyclerview);
        RecyclerView programmes = activity.findViewById(R.id.list_recyclerview);
        // The intent's day has two channel-12 programmes; waiting for both the adapter count and
        // the laid-out children lets text() find the rows.
        await(() -> programmes.getAdapter().getItemCount() == 2 && programmes.getChildCount() == 2);
        assertEquals("江西新闻联播", text(programmes, 0, R.id.tv_date));
        // The strip holds 7 days counting back from the intent's day: 5, 4, 3, 2, 1, then the
        // previous month's 29 and 28, so position 6 reads 28.
        assertEquals(7, week.getAdapter().getItemCount());
        assertEquals("5", text(week, 0, R.id.tv_date));
        assertEquals("Tues", text(week, 0, R.id.week_num));
        assertEquals("28", text(week, 6, R.id.tv_date));
        // The intent's contentid 12 is sent as channelid.
        assertEquals("12", server.requests("video/whole").get(0).get("channelid"));
        DateListVideoView player = activity.findViewById(R.id.video_view);
        await(player::isPlaying);

        // Position 1 is the day before; selecting it requests that date and lists its one
        // programme.
        week.getLayoutManager().findViewByPosition(1).performClick();
        await(() -> programmes.getAdapter().getItemCount() == 1 && "周一的新闻".equals(text(programmes, 0, R.id.tv_date)));
        assertEquals("2024-3-4", server.requests("video/whole").get(1).get("date"));

        // scroll_right opens the calendar for a result with request code 30000.
        activity.findViewById(R.id.scroll_right).performClick();
        ShadowActivity.IntentForResult calendarIntent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(30000, calendarIntent.requestCode);
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, calendarIntent.intent).setup().get();
        RecyclerView grid = calendar.findViewById(R.id.recy_calendar);
        List<CalendarEntity> days = ((CalendarAdapter) grid.getAdapter()).getList();
        // 35 cells make five rows of seven, and cells before day 1 may belong to the previous
        // month, so the loop skips them to find day 1.
        assertEquals(35, days.size());
        int first = 0;
        while (days.get(first).getDay() != 1) {
            first++;
        }
        grid.getLayoutManager().findViewByPosition(first).performClick();
        // Clicking the cell marks it selected; date_enter then finishes with RESULT_OK and the
        // chosen date.
        assertTrue(days.get(first).isDateSelect);
        calendar.findViewById(R.id.date_enter).performClick();
        assertTrue(calendar.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
        Intent picked = shadowOf(calendar).getResultIntent();
        // The returned date uses the same unpadded form as FIRST_OF_MONTH.
        assertEquals(FIRST_OF_MONTH, picked.getStringExtra("date"));

        // Handing the result back to the screen reloads the list, which must then show only the
        // first-of-month programme.
        shadowOf(activity).receiveResult(calendarIntent.intent, Activity.RESULT_OK, picked);
        await(() -> programmes.getAdapter().getItemCount() == 1 && programmes.getChildCount() == 1
                && "月初的新闻".equals(text(programmes, 0, R.id.tv_date)));
        // The strip now starts at the chosen day, so its first cell reads 1.
        assertEquals(FIRST_OF_MONTH.substring(FIRST_OF_MONTH.lastIndexOf('-') + 1), text(week, 0, R.id.tv_date));
    }
}
