/*
 * Shows a full-screen, portrait, one-video-per-page feed for a content id, loaded page by page
 * from the search API. searchVideos fetches pages; appendVideos and updateHasMore grow the shared
 * videoList and advance the page counter. The firstPage flag decides between a full loading view
 * and footer-style paging. A pager listener on the layout manager plays the selected position once
 * the first response has arrived. Tapping an item's subscribe control toggles the author
 * subscription, and attentionBusy guards it so only one toggle runs at a time. Lifecycle callbacks
 * pause, resume and destroy the shared vertical player and cancel the pending requests.
 */
package com.drabetro.cloud.blackvideoList.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.drabetro.cloud.activities.FiveSearchNewsActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.blackvideoList.adapter.BlackVideoAdapter;
import com.drabetro.cloud.blackvideoList.entity.VideoListEntity;
import com.drabetro.cloud.blackvideoList.listener.OnViewPagerListener;
import com.drabetro.cloud.blackvideoList.manager.MyLayoutManager;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.zt.player.VerticalVideoPlayerManager;

import java.util.ArrayList;
import java.util.List;

import yugan.jxtvcn.jxntv.R;

/**
 * 竖屏视频列表页
 */
public class VerticalVideoActivity extends BaseActivity implements BlackVideoAdapter.OnItemChildClickListener,
        PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter> {

    private LoadingView loadingView;
    private PullToRefreshRecyclerView refreshView;
    private RecyclerViewWithHeaderFooter recyclerView;
    private BlackVideoAdapter adapter;
    private OpenCmsClient searchRequest;
    private String contentId;
    private int shareSiteId;
    private OpenCmsClient attentionRequest;
    private OpenCmsClient cancelAttentionRequest;
    /**
     * Set when a subscribe or unsubscribe request starts and cleared in both callbacks. While set,
     * further toggles are ignored.
     */
    private boolean attentionBusy;
    private ImageView closeButton;
    private ImageView searchButton;
    private MyLayoutManager layoutManager;
    /**
     * Becomes true after the first response, success or failure. Until then, page selections do
     * not start playback.
     */
    private boolean listLoaded;

    /**
     * This value is stored in seconds, not milliseconds.
     */
    private long lastUpdateTime = 0;
    /**
     * The next page to request. It starts at 1, is reset to 1 on a first-page load, and grows only
     * when a full page arrives.
     */
    private int page = 1;
    private int pageSize = 15;
    private List<VideoListEntity.ListsBean> videoList = new ArrayList<>();
    private String keyword = "";
    /**
     * When true, a load resets paging and shows the full loading view. It becomes false after the
     * first non-empty page.
     */
    private boolean firstPage = true;
    /**
     * Set by onPageRelease: 0 when the released page was left going forward, 1 when going back.
     */
    int nextPageFlag = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_douyin;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Falls back to "0" when the extra is absent. The value must be numeric text because every
        // search call parses it with Integer.valueOf.
        contentId = getIntent().getStringExtra("content_id") != null ? getIntent().getStringExtra("content_id") : "0";
        shareSiteId = getIntent().getIntExtra("share_site_id", 0);
        // Portrait lock and full-screen flags are set in initData, which runs before the views are
        // set up.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    @Override
    protected void initView() {

        loadingView = (LoadingView) findView(R.id.loading_view);
        refreshView = (PullToRefreshRecyclerView) findView(R.id.rv);
        recyclerView = (RecyclerViewWithHeaderFooter) refreshView.getRefreshableView();
        loadingView = (LoadingView) findView(R.id.loading_view);
        closeButton = (ImageView) findView(R.id.douyin_iv_close);
        searchButton = (ImageView) findView(R.id.iv_search);
        layoutManager = new MyLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        refreshView.setLinearLayoutManager(layoutManager);
    }

    @Override
    protected void afterViewInit() {
        loadingView.setBackgroundColor(getResources().getColor(R.color.nnf_black));
        refreshView.setFooterBackgroundColor(getResources().getColor(R.color.nnf_black));
        refreshView.getFooterLoadingLayout().setBackgroundColor(getResources().getColor(R.color.nnf_black));
        // More pages come from scroll loading, not from a pull-up gesture.
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        adapter = new BlackVideoAdapter(activity, shareSiteId, 1);
        adapter.setListener(this);
        closeButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        //提高性能
        recyclerView.setHasFixedSize(true);
        setupPlayerListener();//给layoutManager设置翻页监听器，选中某个位置时播放该位置上的视频
        recyclerView.setAdapter(adapter);
        // Retrying from the failure view repeats the same search. firstPage is still true after a
        // first-page failure, so paging restarts at page 1.
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                searchVideos(keyword, 2, Integer.valueOf(contentId));

            }
        });
        // Shows the last saved refresh time before the first request runs.
        loadRefreshTime();
        searchVideos(keyword, 2, Integer.valueOf(contentId));
    }

    private void searchVideos(String keyword, int type, int contentId) {
        // While the full loading view is active, a new request is dropped; for example, a
        // pull-down during the first load does nothing.
        if (loadingView.isLoading()) return;
        if (firstPage) {
            page = 1;
            loadingView.startLoading();
        } else {
            // Later pages hide the loading view and rely on the list footer instead.
            loadingView.setVisibility(View.GONE);
        }
        searchRequest = CTMediaCloudRequest.getInstance().search(keyword, type, contentId,
                page, pageSize, VideoListEntity.class, new CmsSubscriber(activity) {

                    @Override
                    public void onSuccess(Object result) {
                        handleResult((VideoListEntity) result);
                    }

                    public void handleResult(VideoListEntity result) {
                        // Any successful response, even an empty one, ends both refresh indicators
                        // and saves the refresh time.
                        finishRefresh(true);
                        listLoaded = true;
                        if (result != null && result.getLists() != null && result.getLists().size() > 0) {
                            // Clearing firstPage makes later loads keep the current page number
                            // and append to the list.
                            firstPage = false;
                            loadingView.stopLoading();
                            appendVideos(result);
                            updateHasMore(result);
                        } else {
                            // An empty first page shows the empty state; an empty later page only
                            // shows a toast.
                            if (firstPage) {
                                loadingView.showEmpty();
                            } else {
                                showToast(getString(R.string.load_fail_null));
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        listLoaded = true;
                        // A first-page failure shows the retry view. A later-page failure ends the
                        // indicators without saving a refresh time.
                        if (firstPage) {
                            loadingView.showLoadFailed();
                        } else {
                            finishRefresh(false);
                        }
                    }

                });
    }

    private void appendVideos(VideoListEntity entity) {
        if (entity != null) {
            List<VideoListEntity.ListsBean> lists = entity.getLists();
            if (lists != null) {
                // This runs before updateHasMore increments page, so page 1 here means the first
                // page of a fresh load and the old items are dropped.
                if (page == 1) {
                    videoList.clear();
                }
                videoList.addAll(lists);
                // The adapter receives the same list object each time, so it always shows the
                // whole accumulated feed.
                adapter.setData(videoList);
            }
        }
    }


    /**
     * With pageSize 15, a response of 15 items moves page from 1 to 2 and keeps loading on. A
     * later response of 8 items leaves page at 2 and turns loading off.
     */
    protected void updateHasMore(VideoListEntity entity) {
        if (entity.getLists().size() >= pageSize) {
            page += 1;
            refreshView.setHasMoreData(true);
        } else {
            refreshView.setHasMoreData(false);
        }
    }


    /**
     * 完成刷新
     */
    private void finishRefresh(boolean saveTime) {
        // Both header and footer states are ended because the same method closes pull-down and
        // scroll loads.
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        if (saveTime) {
            saveRefreshTime();
        }
    }

    /**
     * 存储请求的时时间
     */
    private void saveRefreshTime() {
        if (refreshView != null) {
            // Saved in seconds; loadRefreshTime multiplies by 1000 to rebuild milliseconds for the
            // label.
            XmlUtils.getInstance(activity).saveKey("Video_Time_Key_VERTICAL", System.currentTimeMillis() / 1000);
            refreshView.setLastUpdatedLabel(TimerUtils.formatFreshDateTime(System.currentTimeMillis()));
        }
    }

    private void loadRefreshTime() {
        lastUpdateTime = XmlUtils.getInstance(activity).getKeyLongValue("Video_Time_Key_VERTICAL", 0L);
        if (refreshView != null) {
            refreshView.setLastUpdatedLabel(TimerUtils.formatFreshDateTime(lastUpdateTime * 1000));
        }
    }

    /**
     * Uses the item's account id and the signed-in member id. The item's is_sub value and row are
     * updated in place once the server answers.
     */
    private void subscribeAuthor(final int position) {
        if (videoList == null || videoList.isEmpty())
            return;
        final VideoListEntity.ListsBean entity = videoList.get(position);
        // While another toggle is running, or the item at that position is null, the call does
        // nothing.
        if (attentionBusy || entity == null)
            return;
        attentionBusy = true;
        attentionRequest = CTMediaCloudRequest.getInstance().subscribeOA(AccountUtils.getMemberId(activity), entity.getAccountId() + "", PlatformCommon.class,
                new CmsSubscriber(this) {
                    @Override
                    public void onSuccess(Object result) {
                        handleSubscribe((PlatformCommon) result);
                    }

                    public void handleSubscribe(PlatformCommon result) {
                        // A data value of 1 means the subscription went through. Any other value
                        // leaves the item marked unsubscribed and shows the "already followed"
                        // message.
                        if (result.getData() == 1) {
                            showToast(R.string.attention_success);
                            entity.setIs_sub(1);
                        } else {
                            entity.setIs_sub(0);
                            showToast(R.string.attentioned_label);
                        }
                        // The "UPDATE_ATTENTION" payload tells the adapter to refresh only the
                        // subscribe control of that row, not rebind the whole item.
                        adapter.notifyItemChanged(position, "UPDATE_ATTENTION");
                        attentionBusy = false;
                    }

                    @Override
                    public void onFailure(String error) {
                        showToast(R.string.attention_fail);
                        entity.setIs_sub(0);
                        adapter.notifyItemChanged(position, "UPDATE_ATTENTION");
                        attentionBusy = false;
                    }
                });
    }

    private void unsubscribeAuthor(final int position) {
        if (videoList == null || videoList.isEmpty())
            return;
        final VideoListEntity.ListsBean entity = videoList.get(position);
        if (attentionBusy || entity == null)
            return;
        attentionBusy = true;
        cancelAttentionRequest = CTMediaCloudRequest.getInstance().unsubscribeOA(AccountUtils.getMemberId(activity), entity.getAccountId() + "", PlatformCommon.class,
                new CmsSubscriber(this) {
                    @Override
                    public void onSuccess(Object result) {
                        handleUnsubscribe((PlatformCommon) result);
                    }

                    public void handleUnsubscribe(PlatformCommon result) {
                        // A null result skips the item update but still clears the busy flag.
                        if (result != null) {
                            if (result.getData() == 1) {
                                showToast(R.string.attention_cancel_success);
                                entity.setIs_sub(0);
                            } else {
                                entity.setIs_sub(1);
                                showToast(R.string.attention_cancel_fail);
                            }
                            adapter.notifyItemChanged(position, "UPDATE_ATTENTION");
                        }
                        attentionBusy = false;
                    }

                    @Override
                    public void onFailure(String error) {
                        showToast(R.string.attention_cancel_fail);
                        // On failure the item goes back to subscribed, the state it had before the
                        // attempt.
                        entity.setIs_sub(1);
                        adapter.notifyItemChanged(position, "UPDATE_ATTENTION");
                        attentionBusy = false;
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.douyin_iv_close:
                finish();
                break;
            case R.id.iv_search:
                openSearch();
                break;
            default:
                break;
        }
    }

    private void openSearch() {
        Intent searchIntent = new Intent(this, FiveSearchNewsActivity.class);
        startActivity(searchIntent);
    }

    private void setupPlayerListener() {
        layoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onPageRelease(boolean isNext, int position) {
                Log.e("douyin", "释放位置:" + position + " 是否下一页:" + isNext);
                if (isNext) {
                    nextPageFlag = 0;
                } else {
                    nextPageFlag = 1;
                }
            }

            @Override
            public void onPageSelected(final int position, boolean isBottom) {
                Log.e("douyin", "选择位置:" + position + " 是否到达底部:" + isBottom);
                // Selections that happen before the first response are ignored, because videoList
                // would still be empty.
                if (listLoaded)
                    playVideo(position);
            }
        });
    }

    private void playVideo(int position) {
        // Plays the video at this position inside that row's vertical_surface_container view, with
        // its thumbnail as the cover image.
        VerticalVideoPlayerManager.getInstance().videoPlayerbyVertical(null, recyclerView, R.id.vertical_surface_container, position, videoList.get(position).getVideo_url(), "", videoList.get(position).getThumb(),imageLoader,false);
    }

    @Override
    public void onItemChildClick(View view, int position) {
        // An is_sub of 0 starts a subscribe request; any other value starts an unsubscribe
        // request.
        if (videoList.get(position).getIs_sub() == 0) {
            subscribeAuthor(position);
        } else {
            unsubscribeAuthor(position);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only if something is playing. onRestart resumes playback when the activity comes
        // back.
        if (VerticalVideoPlayerManager.getInstance().isPlaying())
            VerticalVideoPlayerManager.getInstance().onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        VerticalVideoPlayerManager.getInstance().onPlay();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared player is torn down and all three tracked requests are cancelled, so no
        // callback touches this activity after it is gone.
        VerticalVideoPlayerManager.getInstance().destory();
        cancelApiRequest(searchRequest);
        cancelApiRequest(attentionRequest);
        cancelApiRequest(cancelAttentionRequest);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        // Resetting firstPage makes searchVideos restart at page 1 with the loading view, and
        // appendVideos then replaces the list instead of appending.
        firstPage = true;
        searchVideos(keyword, 2, Integer.valueOf(contentId));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        // firstPage is left as it is, so this requests the page number that updateHasMore last
        // set.
        searchVideos(keyword, 2, Integer.valueOf(contentId));
    }
}
