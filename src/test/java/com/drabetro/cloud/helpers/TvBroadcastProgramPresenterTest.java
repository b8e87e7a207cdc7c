/*
 * Robolectric tests for the TV programme presenter and the control-URL poller, run against a CMS
 * stub whose programme list is built around the current second. Setup records now, sleeps past
 * midnight when now is within a minute of either end of the day, and builds four programmes: three
 * on channel 7 and one on channel 8. It also gives channel 7 a control address. One test checks
 * the list rows and their states, then reserves a programme, fires its alarm and cancels the
 * reservation. Another checks the empty-day message and, with the stub stopped, the retry message.
 * The last checks that the poller switches the player to the station's address.
 */
package com.drabetro.cloud.helpers;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.utils.CalendarUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.entities.TvBroadcastDateEntity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TvPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import cmsserver.CmsServer;
import yugan.jxtvcn.jxntv.R;

import static com.drabetro.cloud.CmsScreens.await;
import static com.drabetro.cloud.CmsScreens.findText;
import static com.drabetro.cloud.CmsScreens.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TvBroadcastProgramPresenterTest {
    private CmsServer server;
    /**
     * Current time in whole seconds since the epoch; every programme time and the expected alarm
     * time derive from it.
     */
    private long now;

    @Before
    public void start() throws Exception {
        // the programmes lie within a minute of now: keep clear of midnight, which would split them over two days
        long[] today = CalendarUtils.getDayOfStartEndTimeStamp(Calendar.getInstance());
        now = System.currentTimeMillis() / 1000;
        // Sleeps (end of day − now + 62) mod 86400 seconds, which lands about 62 s into a day. If
        // now is 30 s before the end: 30 + 62 = 92 s of sleep. If now is 20 s after the start,
        // with a day of 86400: 86380 + 62 = 86442, mod 86400 gives 42 s, reaching 62 s after the
        // start.
        if (now - today[0] < 60 || today[1] - now < 60) {
            Thread.sleep((today[1] - now + 62) % 86400 * 1000);
            now = System.currentTimeMillis() / 1000;
        }
        JSONArray programs = new JSONArray();
        // The programme ended 20 s ago and has replay set, so its row shows the replay status.
        programs.add(program("早间新闻", now - 30, now - 20, 1));
        // The programme started 20 s ago and runs for another 40 s, so it shows as live.
        programs.add(program("午间新闻", now - 20, now + 40, 1));
        // The programme starts in 40 s; the reservation alarm must fire at that start, (now + 40)
        // × 1000 ms.
        programs.add(program("晚间新闻", now + 40, now + 50, 0));
        // Same times window but channel 8, so the presenter for channel 7 must leave it out and
        // the list holds three rows, not four.
        programs.add(program("别的频道", now, now + 50, 0).fluentPut("channelid", 8));
        JSONArray channels = new JSONArray();
        // Control address for channel 7 that the poller test expects the player to switch to.
        channels.add(new JSONObject().fluentPut("id", 7).fluentPut("control_url", "http://127.0.0.1/b.m3u8"));
        server = startServer(new JSONObject().fluentPut("programs", programs).fluentPut("channels", channels).toJSONString(), 0);
    }

    /**
     * Builds a channel-7 programme whose start and end are in seconds; replay 1 marks it as having
     * a replay.
     */
    private static JSONObject program(String title, long start, long end, int replay) {
        return new JSONObject().fluentPut("channelid", 7).fluentPut("title", title).fluentPut("starttime", start)
                .fluentPut("endtime", end).fluentPut("replay", replay);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The id is 7 to match the stub's programmes and control address; the channel name becomes the
     * reminder notification's title.
     */
    private static TvBroadcastItemEntity channel() {
        TvBroadcastItemEntity channel = new TvBroadcastItemEntity();
        channel.setId(7);
        channel.setName("新闻频道");
        channel.setPlay_control(1);
        return channel;
    }

    /**
     * getChildAt counts laid-out child rows, so position is the row's place on screen; this works
     * because the list is tall enough to lay out every row.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheDaysProgrammesByStateAndRemindsOfAReservedOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView listView = new PullToRefreshListView(activity);
        LoadingView loadingView = new LoadingView(activity);
        LinearLayout screen = new LinearLayout(activity);
        // Gives the list a fixed size inside a content view, so its rows are actually laid out as
        // children that getChildCount and getChildAt can see.
        screen.addView(listView, new LinearLayout.LayoutParams(480, 800));
        screen.addView(loadingView);
        activity.setContentView(screen);
        TvBroadcastProgramPresenter presenter = new TvBroadcastProgramPresenter(activity,
                new TvBroadcastDateEntity(activity, Calendar.getInstance()), channel());
        presenter.setListView(listView);
        presenter.setLoadingView(loadingView);
        presenter.loadPrograms();

        ListView list = listView.getRefreshableView();
        // The list is filled asynchronously; three rows means the channel-8 programme was filtered
        // out.
        await(() -> list.getChildCount() == 3);
        assertEquals("早间新闻", row(list, 0, R.id.tv_program_title));
        assertEquals("回看", row(list, 0, R.id.tv_program_status));
        assertEquals("直播中", row(list, 1, R.id.tv_program_status));
        assertEquals("预约", row(list, 2, R.id.tv_program_status));

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Tapping the upcoming row reserves it; idling the main looper lets the status change and
        // the alarm scheduling run before the assertions.
        list.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已预约", row(list, 2, R.id.tv_program_status));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals((now + 40) * 1000, alarm.getTriggerAtMs());

        // Firing the alarm's PendingIntent and idling delivers a reminder whose title is the
        // channel name and whose content intent carries the channel entity under itemEntity.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification reminder = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("新闻频道", shadowOf(reminder).getContentTitle().toString());
        TvBroadcastItemEntity opened = (TvBroadcastItemEntity) shadowOf(reminder.contentIntent).getSavedIntent()
                .getSerializableExtra("itemEntity");
        assertEquals(7, opened.getId());

        // A second tap on the reserved row cancels it: the status reverts and no alarm stays
        // scheduled.
        list.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("预约", row(list, 2, R.id.tv_program_status));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void aDayWithoutProgrammesSaysSoAndAFailedLoadOffersARetry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Setup keeps every stubbed programme within today, so asking for tomorrow gives an empty
        // day and the loading view's no-programmes message.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        LoadingView loadingView = new LoadingView(activity);
        TvBroadcastProgramPresenter presenter = new TvBroadcastProgramPresenter(activity,
                new TvBroadcastDateEntity(activity, tomorrow), channel());
        presenter.setListView(new PullToRefreshListView(activity));
        presenter.setLoadingView(loadingView);
        presenter.loadPrograms();
        await(() -> findText(loadingView, "暂无节目单") != null);

        // With the stub stopped, the next load fails and the loading view offers a retry instead.
        server.stop();
        presenter.loadPrograms();
        await(() -> findText(loadingView, "加载失败，点击重试") != null);
    }

    @Test
    public void switchesTheLiveStreamWhenTheStationSetsAnotherAddress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TvPlayerView player = new TvPlayerView(activity);
        // The player starts on a different address, so reaching the stub's control_url proves that
        // the poller changed it and that the channel is then marked as controlled.
        player.changeVideoPath("http://127.0.0.1/a.m3u8");
        TvBroadcastItemEntity channel = channel();
        TvControlPoller poller = new TvControlPoller(activity, player, channel);
        poller.checkControlUrl();
        await(() -> "http://127.0.0.1/b.m3u8".equals(player.getVideoUrl()));
        assertTrue(channel.isControled());
        poller.release();
    }
}
