/*
 * Shows one week of dated videos for a content item: a strip of seven days ending on a chosen
 * date, a list of that day's videos, and a player. The date and content id arrive as intent
 * extras; buildWeekDates turns the date into the strip, and loadVideos fetches that day's list. A
 * successful response replaces the list, plays the first item and binds its title and thumbnail to
 * the bottom share bar. Tapping a day, a video, or picking a date in CalendarActivity reruns parts
 * of this path. videoItems holds the current list and its isSelect flags, which the item-click
 * handler and refreshTitle both read.
 */
package com.drabetro.cloud.blackvideoList.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.WakeLockManager;
import com.drabetro.cloud.blackvideoList.adapter.CalendarSelectAdapter;
import com.drabetro.cloud.blackvideoList.adapter.WholeVideoAdapter;
import com.drabetro.cloud.blackvideoList.entity.CalendarEntity;
import com.drabetro.cloud.blackvideoList.entity.WholeVideoItemEntity;
import com.drabetro.cloud.blackvideoList.entity.WholevideoEntity;
import com.drabetro.cloud.blackvideoList.view.DateListVideoView;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.mob.MobSDK;
import com.zt.player.EBFloatVideoEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import de.greenrobot.event.EventBus;
import yugan.jxtvcn.jxntv.R;

/**
 * Video list rows report taps through this activity's onItemClick. The date strip uses its own
 * anonymous listeners.
 */
public class DateListActivity extends BaseActivity implements BaseRecyclerViewAdapter.OnItemClickListener {
    private DateListVideoView videoView;
    private TitleView titleView;
    private TextView rightButton;
    private RecyclerView recyclerView;
    private OldNewsDetailBottomView bottomView;
    private WholeVideoAdapter videoAdapter;
    /**
     * This is the list from the latest response. showVideos hands this same list to the video
     * adapter, so adapter row positions index straight into it for item clicks and title refresh.
     */
    private ArrayList<WholeVideoItemEntity> videoItems;
    private OpenCmsClient videoRequest;
    private int year;
    private int month;
    private int day;
    /**
     * This is the week built from the launch date. Only the first date-strip listener indexes it.
     */
    private ArrayList<CalendarEntity> dateEntities;
    private CalendarSelectAdapter dateAdapter;
    private String contentId, date, title;
    private WakeLockManager wakeLockManager;
    /**
     * This is the week built from a date picked in CalendarActivity. The listener installed in
     * onActivityResult indexes this list instead of dateEntities.
     */
    private ArrayList<CalendarEntity> pickedDateEntities;
    private int appId;

    @Override
    protected int getLayoutId() {
        return R.layout.date_list_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        wakeLockManager = new WakeLockManager(this);
        ActivityUtils.setStatusBarStyle(activity, Color.WHITE);
        // A missing title extra becomes an empty string so setTitle never gets null.
        title = getIntent().getStringExtra("title") != null ? getIntent().getStringExtra("title") : "";
        year = getIntent().getExtras().getInt("year");
        month = getIntent().getExtras().getInt("month");
        day = getIntent().getExtras().getInt("day");
        // getInt returns 0 when the extra is absent, and showVideoDetail treats 0 as a fallback
        // case.
        appId = getIntent().getExtras().getInt("appid");
        contentId = getIntent().getStringExtra("contentid") != null ? getIntent().getStringExtra("contentid") : "";
        // The parts are joined without zero padding, so month 5 and day 7 give "-5-7".
        // SimpleDateFormat's numeric parsing in buildWeekDates still accepts these one-digit
        // fields.
        date = year + "-" + month + "-" + day;
        dateEntities = buildWeekDates(date);
    }

    @Override
    protected void initView() {
        videoView = (DateListVideoView) findViewById(R.id.video_view);
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(title);
        titleView.findViewById(R.id.title_left).setOnClickListener(this);
        rightButton = (TextView) findView(R.id.title_right);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        bottomView = (OldNewsDetailBottomView) findView(R.id.view_newsdetail_bottom);
        bottomView.setContentType(-4);
        bottomView.setupViews();
        recyclerView = (RecyclerView) findViewById(R.id.list_recyclerview);
        videoAdapter = new WholeVideoAdapter(activity);
        videoAdapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(videoAdapter);
        RecyclerView date_recyclerview = (RecyclerView) findViewById(R.id.date_recyclerview);
        dateAdapter = new CalendarSelectAdapter(activity);
        // Seven grid columns match the seven entries buildWeekDates returns, so the whole week
        // sits in one row.
        date_recyclerview.setLayoutManager(new GridLayoutManager(activity, 7));
        date_recyclerview.setAdapter(dateAdapter);
        dateAdapter.addData(dateEntities);
        // Only the tapped day is flagged as selected. The day's videos are requested, then the
        // strip is redrawn so the adapter can show the new selection.
        dateAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                TextView tvDate = (TextView) view.findViewById(R.id.tv_date);
                TextView tvWeek = (TextView) view.findViewById(R.id.week_num);
                View selectLine = findViewById(R.id.select_line);
                dateEntities.get(position).setSelect(true);
                for (int i = 0; i < dateEntities.size(); i++) {
                    if (position != i)
                        dateEntities.get(i).setSelect(false);
                }
                // The day number comes from the cell's visible text, while year and month come
                // from the entity at that position.
                String day = tvDate.getText().toString().trim();
                int month = dateEntities.get(position).getMonth();
                String currentDay = dateEntities.get(position).getYear() + "-" + month + "-" + day;
                loadVideos(currentDay, contentId);
                dateAdapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.scroll_right).setOnClickListener(this);
        ((DateListVideoView) videoView)
                .setOnScreenClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When the player is both in tiny-window and full-screen state, an event
                        // is posted instead of toggling full screen. refreshTitle runs in both
                        // branches so the title follows the new screen state.
                        if (videoView.isTinyWindow() && videoView.isFullScreen()) {
                            EventBus.getDefault().post(new EBFloatVideoEntity(1388));
                        } else {
                            videoView.handleFullScreenBtnClick();
                        }
                        refreshTitle();
                    }
                });

        ((DateListVideoView) videoView)
                .setOnBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (videoView.isTinyWindow() && videoView.isFullScreen()) {
                            EventBus.getDefault().post(new EBFloatVideoEntity(1388));
                        } else {
                            videoView.handleBackBtnClick();
                        }
                        refreshTitle();
                    }
                });
    }

    @Override
    protected void afterViewInit() {
        // The first load uses the launch date, which is also entry 0 of the strip and the one
        // marked selected.
        loadVideos(date, contentId);
    }


    /**
     * 加载指定日期的视频数据
     */
    private void loadVideos(String weekDate, String contentId) {
        // The request is kept so onDestroy can cancel it. Each call overwrites the field, so only
        // the latest request is tracked.
        videoRequest = CTMediaCloudRequest.getInstance().wholevideo(weekDate, contentId, WholevideoEntity.class,
                new CmsSubscriber(activity) {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((WholevideoEntity) o);
                    }

                    // A null response returns early and leaves the current list and player as they
                    // are. Otherwise the rows are cleared, the new list is shown, and the first
                    // item's details go to the share bar.
                    private void handleResult(WholevideoEntity entity) {
                        if (entity == null) return;
                        if (videoAdapter != null) {
                            videoAdapter.clearData();
                        }
                        showVideos(entity);
                        if (entity.list != null && !entity.list.isEmpty()) {
                            showVideoDetail(entity.list.get(0));
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // On failure only a toast appears; nothing here clears the list or the
                        // player.
                        ToastUtils.show(MobSDK.getContext(), DateListActivity.this.getString(R.string.load_fail));
                    }
                });
    }


    private void showVideos(WholevideoEntity entity) {
        if (entity == null)
            return;
        // The previous list is emptied and the player path reset to null before the new list is
        // adopted.
        if (videoItems != null) {
            videoItems.clear();
            ((DateListVideoView) videoView).changeVideoPath(null);
        }
        // The response's list object is used directly, not copied. The first item is marked
        // selected and its URL played, so refreshTitle finds it.
        videoItems = entity.list;
        if (videoItems != null && videoItems.size() > 0) {
            ((DateListVideoView) videoView).changeVideoPath(videoItems.get(0).video_url);
            /**
             * 这里逻辑有点问题,
             * videoAdapter的为空,但是会进入到下面逻辑
             */
            if (videoAdapter != null) {
                videoAdapter.clearData();
            }
            videoItems.get(0).isSelect = true;
            videoAdapter.addData(videoItems);
        }
    }

    /**
     * Builds the share data from a list item: the title is also used as the summary, the video URL
     * as the share link, and the thumbnail as the share image.
     */
    private void showVideoDetail(WholeVideoItemEntity entity) {
        NewsDetailEntity detail = new NewsDetailEntity();
        detail.setTitle(entity.title);
        detail.setShare_url(entity.video_url);
        detail.setSummary(entity.title);
        detail.setShare_image(entity.thumb);
        // An app id of 0, which is also what an absent extra yields, is replaced with 4.
        detail.appId = appId == 0 ? 4 : appId;
        bottomView.bindNewsDetail(null, detail, null);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.title_left:
                videoView.onBackPressed();
                break;
            case R.id.title_right:
                bottomView.share();
                break;
            case R.id.scroll_right:
                Intent intent = new Intent(activity, CalendarActivity.class);
                // Request code 30000 is the same value onActivityResult checks before reading the
                // picked date.
                startActivityForResult(intent, 30000);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for that request is handled. The "date" extra must be in a form
        // buildWeekDates can parse.
        if (requestCode == 30000 && resultCode == Activity.RESULT_OK) {
            String day = data.getStringExtra("date");
            String[] split = day.split("-");
            // The picked day becomes entry 0 of a new week that replaces the strip. Videos are
            // then loaded for that entry, the picked day itself.
            pickedDateEntities = buildWeekDates(day);
            if (dateAdapter != null)
                dateAdapter.clearData();
            dateAdapter.addData(pickedDateEntities);
            if (videoAdapter != null)
                videoAdapter.clearData();
            String showDate = pickedDateEntities.get(0).getYear() + "-" + pickedDateEntities.get(0).getMonth() + "-" + pickedDateEntities.get(0).getDay();
            loadVideos(showDate, contentId);
            // The listener is replaced so taps index pickedDateEntities. The listener set in
            // initView indexes dateEntities, which no longer matches the strip.
            dateAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    TextView tvDate = (TextView) view.findViewById(R.id.tv_date);
                    View selectLine = view.findViewById(R.id.select_line);
                    selectLine.setVisibility(View.VISIBLE);
                    TextView tvWeek = (TextView) view.findViewById(R.id.week_num);
                    pickedDateEntities.get(position).setSelect(true);
                    for (int i = 0; i < pickedDateEntities.size(); i++) {
                        if (position != i)
                            pickedDateEntities.get(i).setSelect(false);
                    }
                    if (videoAdapter != null)
                        videoAdapter.clearData();
                    String day = tvDate.getText().toString().trim();
                    int month = pickedDateEntities.get(position).getMonth();
                    String currentDay = pickedDateEntities.get(position).getYear() + "-" + month + "-" + day;
                    loadVideos(currentDay, contentId);
                    dateAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and handed to the video view, so the activity does not finish
        // through the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            videoView.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // While the player is in tiny-window mode its cache data is kept on destroy, and onPause
        // does not pause it.
        if (videoView != null && !((DateListVideoView) videoView).isTinyWindow())
            videoView.clearCacheData();
        cancelApiRequest(videoRequest);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null && !((DateListVideoView) videoView).isTinyWindow()) {
            videoView.pause();
        }
        // The wake lock is released here and acquired again in onResume, so the screen is held on
        // only while the activity is in the foreground.
        wakeLockManager.releaseWakeLock();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.handleStartBtnClick();
        }
        wakeLockManager.acquireWakeLock();
    }

    //根据日期算出当天及前六天的日期
    public ArrayList<CalendarEntity> buildWeekDates(String paramString) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(paramString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ArrayList<CalendarEntity> result = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // clear() resets every field before setTime, so only the parsed date sets the calendar.
        calendar.clear();
        calendar.setTime(date);
        String day = getWeekDayName(calendar);
        result.add(new CalendarEntity(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), day, true));
        for (int i = 0; i < 6; i++) {
            // Stepping back one day rolls the month and year over as needed, so weeks that cross a
            // month or year boundary come out right.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            day = getWeekDayName(calendar);
            // Calendar.MONTH counts from zero, so one is added to store the same 1-based month as
            // entry 0.
            int getmonth = calendar.get(Calendar.DAY_OF_MONTH) < 1 ? calendar.get(Calendar.MONTH) : calendar.get(Calendar.MONTH) + 1;
            result.add(new CalendarEntity(calendar.get(Calendar.YEAR), getmonth, calendar.get(Calendar.DAY_OF_MONTH), day, false));
        }
        return result;
    }

    @Override
    public void onItemClick(int position, View view) {
        // The position is a video adapter row, which lines up with videoItems because both hold
        // the same list.
        WholeVideoItemEntity entity = videoItems.get(position);
        ((DateListVideoView) videoView).changeVideoPath(entity.video_url);
        entity.isSelect = true;
        for (int i = 0; i < videoItems.size(); i++) {
            if (position != i)
                videoItems.get(i).isSelect = false;
        }
        showVideoDetail(entity);
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives an index into the
     * name array. For example, Wednesday is 4, which maps to index 3, "Wed".
     */
    public static String getWeekDayName(Calendar calendar) {
        String[] weekDaysName = {"Sun", "Mon", "Tues", "Wed", "Thur", "Fri", "Sat"};
        int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (day < 0) {
            day = 0;
        }
        return weekDaysName[day];
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation can change the full-screen state, so the title is recomputed for the selected
        // video.
        refreshTitle();
    }

    /**
     * 刷新标题
     */
    private void refreshTitle() {
        // Uses the first item flagged isSelect. Both showVideos and onItemClick leave exactly one
        // item flagged.
        if (videoItems == null || videoItems.isEmpty())
            return;
        for (int i = 0; i < videoItems.size(); i++) {
            if (videoItems.get(i).isSelect) {
                videoView.updateTitle(titleView, videoView.isFullScreen(), videoItems.get(i).title);
                break;
            }
        }
    }
}
