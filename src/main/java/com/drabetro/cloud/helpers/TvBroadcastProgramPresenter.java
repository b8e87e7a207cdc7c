/*
 * Loads the program schedule of one channel for one day range and shows it in a pull-to-refresh
 * list. Each result is merged into a static cache shared by all instances, keyed by channel and
 * range, so statuses set earlier (reserved, replay, live) carry over to the new data. When the
 * playing program changes, it is posted on EventBus for other modules. Today's list (dayIndex 1)
 * reloads every 60 seconds through the handler, and clicks set or cancel reminder alarms.
 * setListView and setLoadingView must be called before loadPrograms, since both views are used
 * without a null check.
 */
package com.drabetro.cloud.helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.drabetro.cloud.adapters.TvBroadcastProgramAdapter;
import com.drabetro.cloud.entities.TvBroadcastDateEntity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.entities.TvLivesDetailEntity;
import com.drabetro.cloud.receiver.TvBroadcastProgramReceiver;
import com.drabetro.cloud.utils.LogUtils2;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.cmstopcloud.librarys.utils.CalendarUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import yugan.jxtvcn.jxntv.R;

public class TvBroadcastProgramPresenter implements TvBroadcastProgramAdapter.OnProgramItemClickListener {

    private LoadingView loadingView;
    private Context context;
    private TvBroadcastDateEntity dateEntity;
    private TvBroadcastItemEntity itemEntity;
    private TvBroadcastProgramAdapter adapter;
    private PullToRefreshListView listView;
    /**
     * Static, so every presenter and every day share it. resetBackLiveStatus walks all entries,
     * and clearCache drops them for everyone.
     */
    public static Map<String, List<TvLivesDetailEntity.ContentItem>> programCache = new HashMap<>();
    /**
     * After the constructor it reads, for channel 12 with range 1000 to 2000,
     * "TvBroadcast_12_1000_2000". The same key also stores the last refresh time in
     * saveRefreshTime.
     */
    private String cacheKey = "TvBroadcast";
    private OpenCmsClient requestClient;
    /**
     * Only day 1 gets a white empty or failed background and the automatic refresh.
     */
    private int dayIndex = 1;
    /**
     * Filled later, when the reserve cache answers with message 101.
     */
    private HashMap<Long, Boolean> playStateMap;

    public TvBroadcastProgramPresenter(Context context, TvBroadcastDateEntity entity, TvBroadcastItemEntity itemEntity) {
        this.context = context;
        this.dateEntity = entity;
        this.itemEntity = itemEntity;
        this.cacheKey += "_" + itemEntity.getId() + "_" + dateEntity.getStartTime() + "_" + dateEntity.getEndTime();
        adapter = new TvBroadcastProgramAdapter();
        adapter.setChannelId(itemEntity.getId());
        adapter.setOnProgramItemClickListener(this);
        // Field initializers run before this body, so handler already exists when the cache load
        // is started.
        loadCachedData();
        // Both registrations name the overloaded updateState method, and EventBus picks the
        // overload by event type.
        EventBus.getDefault().register(this, "updateState", com.drabetro.common.PlayMsgEvent.class);
        EventBus.getDefault().register(this, "updateState", TvBroadcastItemEntity.class);
    }

    public void updateState(com.drabetro.common.PlayMsgEvent playMsgEvent) {
        // A type 1 play message stops the presenter: the pending refresh and any request are
        // cancelled, and it stops receiving both events.
        if (playMsgEvent.type == 1) {
            cancelRequests();
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Every TvBroadcastItemEntity posted redraws the list, including the one this presenter posts
     * from onProgramItemClick.
     */
    public void updateState(TvBroadcastItemEntity entity) {
        adapter.notifyDataSetChanged();
    }


    private void loadCachedData() {
        TvBroadcastCache.loadReversedCache(context, itemEntity.getId(), handler);
    }

    /**
     * Created on the constructing thread's looper. It carries both the reserve-map reply and the
     * delayed refreshTask, so cancelRequests clears both.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 101) {
                playStateMap = (HashMap<Long, Boolean>) msg.obj;
                if (adapter != null){
                    adapter.setReserveMap(playStateMap);
                }
            }
        }
    };

    public void setListView(PullToRefreshListView listView) {
        this.listView = listView;
        listView.getRefreshableView().setAdapter(adapter);
    }

    public void setLoadingView(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    public void setDayIndex(int dayIndex) {
        this.dayIndex = dayIndex;
        adapter.setDayIndex(this.dayIndex);
    }

    /**
     * The isLoading flag drops a call while a request is in flight, for example a refresh that
     * fires during a manual load. onRefreshDone clears the flag again.
     */
    public void loadPrograms() {
        loadingView.setVisibility(View.GONE);
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.setIsLoading(true);
        requestClient = CTMediaCloudRequest.getInstance().requestTvBroadcastProgramList(itemEntity.getId(), dateEntity.getStartTime(), dateEntity.getEndTime(), TvLivesDetailEntity.class,
                new CmsBackgroundSubscriber(context) {
                    @Override
                    public void onSuccess(Object t) {
                        a((TvLivesDetailEntity) t);
                    }

                    public void a(TvLivesDetailEntity entity) {
                        onRefreshDone(true);
                        if (entity == null || entity.getList() == null || entity.getList().size() <= 0) {
                            // An empty result on today's range for an uncontrolled channel with
                            // access type 4 posts a DESTROY item. No refresh is scheduled after an
                            // empty result.
                            if (itemEntity.getAccess_type() == 4 && !itemEntity.isControled() && isTodayInRange()) {
                                TvLivesDetailEntity.ContentItem mHandleItem = new TvLivesDetailEntity().new ContentItem(TvLivesDetailEntity.TvLivesProgramStatus.DESTROY);
                                EventBus.getDefault().post(mHandleItem);
                            }
                            loadingView.setBackgroundColor(dayIndex == 1 ? Color.WHITE : Color.BLACK);
                            loadingView.showEmpty(R.string.no_program_list);
                            return;
                        }
                        List<TvLivesDetailEntity.ContentItem> list = mergeProgramList(entity);
                        adapter.setList(context, list);
                        if (isTodayInRange() && (dayIndex == 1)) {
                            scheduleRefresh();
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        onRefreshDone(false);
                        // When rows are already shown, a failure keeps them and retries in 60
                        // seconds. With no rows it shows the failed view and does not retry.
                        if (adapter.getCount() == 0) {
                            loadingView.setBackgroundColor(dayIndex == 1 ? Color.WHITE : Color.BLACK);
                            loadingView.showLoadFailed();
                        } else {
                            if (isTodayInRange() && (dayIndex == 1)) {
                                scheduleRefresh();
                            }
                        }
                    }
                });
    }

    private boolean isTodayInRange() {
        // True only when the whole of today lies inside the range. With a range of 1000 to 2000, a
        // day of 1200 to 1800 is in range, but a day of 1900 to 2100 is not.
        long[] now = CalendarUtils.getDayOfStartEndTimeStamp(Calendar.getInstance());
        return now[0] >= dateEntity.getStartTime() && now[1] <= dateEntity.getEndTime();
    }

    /**
     * Returns the first playing item, or -1 for a null list or when nothing plays.
     */
    private int findPlayingIndex(List<TvLivesDetailEntity.ContentItem> list) {
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).isPlaying()) {
                return i;
            }
        }
        return -1;
    }

    private boolean hasBackLiveItem(List<TvLivesDetailEntity.ContentItem> list) {
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).getProgramStatus() == TvLivesDetailEntity.TvLivesProgramStatus.BACK_LIVE) {
                return true;
            }
        }
        return false;
    }

    private List<TvLivesDetailEntity.ContentItem> mergeProgramList(TvLivesDetailEntity entity) {
        List<TvLivesDetailEntity.ContentItem> newDataList = entity.getList();

        List<TvLivesDetailEntity.ContentItem> cacheList = programCache.get(cacheKey);
        int cachePlayingIndex = findPlayingIndex(cacheList);
        int newDataPlayingIndex = findPlayingIndex(newDataList);
        //如果缓存数据为空，则直接将网络数据缓存，并渲染到列表中
        //非控制的节目且没有可用的流地址时，主动把正在播放的节目标为直播中并通知其他模块

        TvLivesDetailEntity.ContentItem handleItem = newDataPlayingIndex >= 0 ? newDataList.get(newDataPlayingIndex) : null;
        if (cacheList == null) {
            // No usable stream means the channel's video list is null or empty, or its first URL
            // is empty. On this first-load path the controlled-channel stream below is not set.
            if (handleItem != null && !itemEntity.isControled() && (itemEntity.getVideo() == null || itemEntity.getVideo().size() == 0 || TextUtils.isEmpty(itemEntity.getVideo().get(0).getUrl()))) {
                handleItem.setProgramStatus(TvLivesDetailEntity.TvLivesProgramStatus.LIVE_IN);
                EventBus.getDefault().post(handleItem);
            }
            programCache.put(cacheKey, newDataList);
            return newDataList;
        }

//        如果缓存数据不为空，则需要先与新数据合并，并充分辨析哪些节目有更新状态，将有更新状态的节目更新
//        更新包括直播切到回看，回看切到直播，直播切到其他。
//        如果有更新，并且更新的是之前的直播节目，则需要更新状态给其他模块
        boolean hasBackLiveItem = hasBackLiveItem(cacheList);
        boolean hasPlayingItemUpadt = false;
        // The playing program has changed when only one side has a playing item, or when both do
        // with different start times. Cache 3600 and new 7200 gives true; 3600 on both sides, or
        // none on either, gives false.
        if ((cachePlayingIndex >= 0 || newDataPlayingIndex >= 0)
                && !(cachePlayingIndex >= 0 && newDataPlayingIndex >= 0 && newDataList.get(newDataPlayingIndex).getStarttime() == cacheList.get(cachePlayingIndex).getStarttime())) {
            hasPlayingItemUpadt = true;
        }

        // Items are matched only by start time, so statuses such as RESERVED or BACK_LIVE carry
        // over to the fresh objects. A newly playing item is skipped here, so it gets its status
        // below.
        for (int i = 0; i < newDataList.size(); i++) {
            for (int j = 0; j < cacheList.size(); j++) {
//                正在播放的节目有变化时，新的正在播放节目不沿用缓存中的状态
                if (hasPlayingItemUpadt && i == newDataPlayingIndex) {
                    continue;
                }
                if (newDataList.get(i).getStarttime() == cacheList.get(j).getStarttime()) {
                    newDataList.get(i).setProgramStatus(cacheList.get(j).getProgramStatus());
                }
            }
        }
        if (hasPlayingItemUpadt) {
            TvLivesDetailEntity.ContentItem oldBackLiveItem = null;
            TvLivesDetailEntity.ContentItem newBackLiveItem = null;

            // Only a playing item in the cache leads to a reset. A new playing index of 0 matches
            // neither branch, so no earlier item is reset.
            if (cachePlayingIndex >= 0) {
                if (newDataPlayingIndex > 0) {
                    oldBackLiveItem = newDataList.get(newDataPlayingIndex - 1);
                    if (oldBackLiveItem != null) {
                        oldBackLiveItem.setProgramStatus(oldBackLiveItem.isReplay() ? TvLivesDetailEntity.TvLivesProgramStatus.ENABLE_LOOK_BACK : TvLivesDetailEntity.TvLivesProgramStatus.DISABLE_LOOK_BACK);
                    }
                } else if (newDataPlayingIndex == -1) {
                    TvLivesDetailEntity.ContentItem oldPlayingItem = cacheList.get(cachePlayingIndex);
                    for (TvLivesDetailEntity.ContentItem item : newDataList) {
                        if (item.getStarttime() == oldPlayingItem.getStarttime()) {
                            oldBackLiveItem = item;
                            break;
                        }
                    }
//                    新数据中已没有正在播放的节目，通知其他模块切到回看状态
                    newBackLiveItem = new TvLivesDetailEntity().new ContentItem();
                    newBackLiveItem.setProgramStatus(TvLivesDetailEntity.TvLivesProgramStatus.ENABLE_LOOK_BACK);
                    EventBus.getDefault().post(newBackLiveItem);
                }
                if (oldBackLiveItem != null) {
                    oldBackLiveItem.setProgramStatus(oldBackLiveItem.isReplay() ? TvLivesDetailEntity.TvLivesProgramStatus.ENABLE_LOOK_BACK : TvLivesDetailEntity.TvLivesProgramStatus.DISABLE_LOOK_BACK);
                }
            }
            if (handleItem != null) {
                // When the cached list holds a BACK_LIVE item, the new playing item is only marked
                // LIVE and not posted. Otherwise it becomes LIVE_IN.
                if (hasBackLiveItem) {
                    handleItem.setProgramStatus(TvLivesDetailEntity.TvLivesProgramStatus.LIVE);
                } else {
                    handleItem.setProgramStatus(TvLivesDetailEntity.TvLivesProgramStatus.LIVE_IN);
//                    只有非控制的直播节目才通知出来
                    if (!itemEntity.isControled()) {
                        EventBus.getDefault().post(handleItem);
                    }
                }
            }
        }
//        控制的节目使用后台返回的控制流地址
        if (itemEntity.isControled()) {
            List<TvLivesDetailEntity.ContentItem.TvLiveVideo> videoList = new ArrayList<>();
            TvLivesDetailEntity.ContentItem handleItemReserve = handleItem != null ? handleItem : new TvLivesDetailEntity().new ContentItem();
            videoList.add(new TvLivesDetailEntity().new ContentItem().new TvLiveVideo(context.getString(com.zt.player.R.string.sd), itemEntity.getControl_url()));
            handleItemReserve.setVideo(videoList);
        }
        // The merged list replaces the cache entry, so the next merge compares against the
        // statuses set here.
        programCache.put(cacheKey, newDataList);
        return newDataList;
    }

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            loadPrograms();
        }
    };
    /**
     * Removing first keeps at most one refresh pending, 60000 ms (one minute) ahead.
     */
    private void scheduleRefresh() {
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, 60000);
    }

    /**
     * Clearing the loading flag lets the next loadPrograms call pass its guard. Only a success
     * records a refresh time.
     */
    private void onRefreshDone(boolean success) {
        loadingView.setIsLoading(false);
        listView.onRefreshComplete();
        if (success) {
            saveRefreshTime();
        }
    }

    private void saveRefreshTime() {
        String freshTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored in seconds under cacheKey, while the label shows the time formatted from
        // milliseconds.
        long time = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(context).saveKey(cacheKey, time);
        listView.setLastUpdatedLabel(freshTime);
    }


    @Override
    public void onProgramItemClick(TvLivesDetailEntity.ContentItem item) {
        // Alarm keys join the channel id and start time, for example "12_3600".
        switch (item.getProgramStatus()) {
            case RESERVE:
                cancelAlarm(itemEntity.getId() + "_" + item.getStarttime());
                break;
            case RESERVED:
                scheduleAlarm(itemEntity.getId() + "_" + item.getStarttime(), item.getStarttime());
                break;
            case LIVE_IN:
                EventBus.getDefault().post(item);
                break;
            case BACK_LIVE:
                // Clears every other BACK_LIVE item across all cached days and marks today's
                // playing item LIVE. It then posts the clicked item and the channel, which redraws
                // every registered presenter.
                resetBackLiveStatus(item);
                TvLivesDetailEntity.ContentItem handleItem = findPlayingItemToday();
                if (handleItem != null) {
                    handleItem.setProgramStatus(TvLivesDetailEntity.TvLivesProgramStatus.LIVE);
                }
                EventBus.getDefault().post(item);
                EventBus.getDefault().post(itemEntity);
                break;
            case ENABLE_LOOK_BACK:
                // If today has a playing item, that item (now LIVE_IN) is posted instead of the
                // clicked one.
                TvLivesDetailEntity.ContentItem handleItem1 = findPlayingItemToday();
                if (handleItem1 == null) {
                    EventBus.getDefault().post(item);
                } else {
                    EventBus.getDefault().post(handleItem1);
                }
                EventBus.getDefault().post(itemEntity);
                break;
            default:
                break;
        }
    }

    private void resetBackLiveStatus(TvLivesDetailEntity.ContentItem item) {
        List<TvLivesDetailEntity.ContentItem> allContents = new ArrayList<>();
        for (String key : programCache.keySet()) {
            List<TvLivesDetailEntity.ContentItem> data = programCache.get(key);
            allContents.addAll(data);
        }
        for (TvLivesDetailEntity.ContentItem mItem : allContents) {
            // Only start times are compared, so an item in another channel's cache with the same
            // start time keeps BACK_LIVE.
            if (mItem.getProgramStatus() == TvLivesDetailEntity.TvLivesProgramStatus.BACK_LIVE && mItem.getStarttime() != item.getStarttime()) {
                mItem.setProgramStatus(TvLivesDetailEntity.TvLivesProgramStatus.ENABLE_LOOK_BACK);
            }
        }
    }

    /**
     * Rebuilds today's key from the current date, whatever range this presenter shows. As a side
     * effect it sets the found item to LIVE_IN.
     */
    private TvLivesDetailEntity.ContentItem findPlayingItemToday() {
        TvBroadcastDateEntity dateEntity = new TvBroadcastDateEntity(context, Calendar.getInstance());
        String cacheKey = "TvBroadcast" + "_" + itemEntity.getId() + "_" + dateEntity.getStartTime() + "_" + dateEntity.getEndTime();

        List<TvLivesDetailEntity.ContentItem> list = programCache.get(cacheKey);
        if (list == null || list.size() == 0) {
            return null;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isPlaying()) {
                list.get(i).setProgramStatus(TvLivesDetailEntity.TvLivesProgramStatus.LIVE_IN);
                return list.get(i);
            }
        }
        return null;
    }

    private void scheduleAlarm(String key, long time) {
        Intent intent = new Intent(context, TvBroadcastProgramReceiver.class);
        intent.setAction("com.drabetro.cloud.receiver.TvBroadcastProgramReceiver.TV_BROADCAST_TIMER");
        // The key goes into the data URI because PendingIntent matching compares data but not
        // extras. Each program therefore gets its own alarm, even with request code 0 on all of
        // them.
        intent.setData(Uri.parse(key));
        try {
            intent.putExtra("itemEntity", FastJsonTools.createJsonString(itemEntity));
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Start times are in seconds, and RTC_WAKEUP takes milliseconds, so they are
            // multiplied by 1000.
            am.set(AlarmManager.RTC_WAKEUP, time * 1000, sender);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelAlarm(String key) {
        //获取AlarmManager对象
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, TvBroadcastProgramReceiver.class);
        intent.setAction("com.drabetro.cloud.receiver.TvBroadcastProgramReceiver.TV_BROADCAST_TIMER");
        intent.setData(Uri.parse(key));
        try {
            intent.putExtra("itemEntity", FastJsonTools.createJsonString(itemEntity));
            // The same action and data are rebuilt so that NO_CREATE finds the pending intent made
            // by scheduleAlarm. It returns null when no alarm was set.
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            if (sender != null) {
                LogUtils2.debug("TvBroadcastListFragment", "cancel alarm");
                alarmManager.cancel(sender);
            } else {
                LogUtils2.debug("TvBroadcastListFragment", "sender == null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the cache for all presenters, so each next merge takes the first-load path.
     */
    public static void clearCache() {
        programCache.clear();
    }

    public void refresh() {
        // Today's list keeps its automatic refresh. Other days only cancel pending work, and
        // nothing is reloaded here.
        if (isTodayInRange() && this.dayIndex == 1) {
            return;
        }
        cancelRequests();
    }

    private void cancelRequests() {
        if (handler != null){
            // A null token removes every callback and message, including refreshTask and any
            // undelivered message 101.
            handler.removeCallbacksAndMessages(null);
        }
        if (requestClient != null) {
            requestClient.cancelRequests();
        }
    }
}
