/*
 * Shows a paged, scrolling list of videos for the site id passed in as "content_id" and plays one
 * video at a time as the user scrolls. The first page fills the screen with a loading view, and
 * later pages are appended through scroll-to-load. The player is started for the first fully
 * visible row. Follow and unfollow taps go to the account behind a row, guarded by one shared
 * in-flight flag. The mute state is kept in shared preferences and pushed to the shared
 * ShortVideoPlayerManager, whose pause, resume and teardown follow this activity's lifecycle.
 */
package com.drabetro.cloud.blackvideoList.activity;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.blackvideoList.adapter.BlackVideoAdapter;
import com.drabetro.cloud.blackvideoList.entity.VideoListEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zt.player.RecyclerViewVideoOnScrollListener;
import com.zt.player.ShortVideoPlayerManager;

import java.util.ArrayList;
import java.util.List;

import yugan.jxtvcn.jxntv.R;

public class BlackVideoListActivity extends BaseActivity implements BlackVideoAdapter.OnItemChildClickListener, PullToRefreshBases.OnRefreshListener, BaseRecyclerViewAdapter.OnItemClickListener {
    private RecyclerViewWithHeaderFooter recyclerView;
    private PullToRefreshRecyclerView refreshView;

    private ImageView ivVolume;
    private BlackVideoAdapter adapter;
    private LoadingView loadingView;
    private TextView blackBack;
    /**
     * Shared by subscribeOA and unsubscribeOA, so only one follow or unfollow request runs at a
     * time across all rows; both success and failure paths reset it.
     */
    private boolean isRequesting;
    private AudioManager am;
    /**
     * True means sound on; setVolume passes its inverse to the player as the mute flag.
     */
    private boolean volume;
    private OpenCmsClient request;
    private OpenCmsClient oaRequest;
    private OpenCmsClient deRequest;
    private String content_id;
    private int shareSiteId;
    private long lastUpdateTime = 0;
    /**
     * Next page to request. It is reset to 1 on a full refresh and advanced by onVideosLoaded only
     * after a full page arrives.
     */
    private int page = 1;
    private int pageSize = 15;
    private String keyword = "";// 关键字
    /**
     * Starts true so the first load uses the full-screen loading view. It is cleared after the
     * first non-empty result, and pull-down sets it again.
     */
    private boolean refreshing = true;

    @Override
    protected int getLayoutId() {
        return R.layout.black_vodeo_black;
    }
    @Override
    protected void initData(Bundle savedInstanceState) {

        // A missing extra falls back to "0". The value is later parsed with Integer.valueOf, so a
        // non-numeric id would throw there.
        if (getIntent().getStringExtra("content_id") != null) {
            content_id = getIntent().getStringExtra("content_id");
        } else {
            content_id = "0";
        }
        shareSiteId = getIntent().getIntExtra("share_site_id", 0);
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    protected void initView() {
        blackBack = (TextView) findView(R.id.balack_back);
        ivVolume = (ImageView) findView(R.id.iv_black_list_volume);
        blackBack.setOnClickListener(this);
        ivVolume.setOnClickListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setBackgroundColor(getResources().getColor(R.color.nnf_black));
        refreshView = (PullToRefreshRecyclerView) findView(R.id.rv);
        refreshView.setFooterBackgroundColor(getResources().getColor(R.color.nnf_black));
        recyclerView = (RecyclerViewWithHeaderFooter) refreshView.getRefreshableView();
        refreshView.getFooterLoadingLayout().setBackgroundColor(getResources().getColor(R.color.nnf_black));
        // Loading more is driven by scrolling to the end instead of pulling up on the footer.
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        adapter = new BlackVideoAdapter(activity, shareSiteId,2);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                // Retrying after a failure always reloads from the first page.
                loadData(keyword, 1, Integer.valueOf(content_id));
            }
        });
        callBackScrollListener();
        volume = SharePreferenceHelper.getBlackVideoListVolumeBtn(activity);
        setVolume(volume);
        loadTime();
        loadData(keyword, 1, Integer.valueOf(content_id));
    }

    private void saveTime() {
        if (refreshView != null) {
            // The time is stored in seconds, so loadTime multiplies by 1000 before formatting.
            XmlUtils.getInstance(activity).saveKey("Video_Time_Key", System.currentTimeMillis() / 1000);
            refreshView.setLastUpdatedLabel(TimerUtils.formatFreshDateTime(System.currentTimeMillis()));
        }
    }

    private void loadTime() {
        lastUpdateTime = XmlUtils.getInstance(activity).getKeyLongValue("Video_Time_Key", 0L);
        if (refreshView != null) {
            refreshView.setLastUpdatedLabel(TimerUtils.formatFreshDateTime(lastUpdateTime * 1000));
        }
    }

    /**
     * Every caller passes 1 as page. The page actually fetched comes from the field this.page,
     * which is 1 on a refresh and the advanced value on a scroll load.
     */
    private void loadData(final String keyword, final int page,final int siteid) {
        // Drops the call while the loading view still reports loading, so a retry or pull during
        // the first load does not start a second request.
        if (loadingView.isLoading()) {
            return;
        }
        if (refreshing) {
            this.page = 1;
            loadingView.startLoading();
        } else {
            // On the append path the full-screen loader is hidden, and progress shows only in the
            // list footer.
            loadingView.setVisibility(View.GONE);
        }
        request = CTMediaCloudRequest.getInstance().search(keyword, page, siteid,this.page, pageSize, VideoListEntity.class, new CmsSubscriber(activity) {
            @Override
            public void onSuccess(Object o) {
                handleResult((VideoListEntity) o);
            }

            public void handleResult(VideoListEntity result) {
                // Both refresh indicators are closed and the time is saved even when the page
                // comes back empty.
                finishRefresh(true);
                if (result != null && result.getLists() != null && result.getLists().size() > 0) {
                    refreshing = false;
                    loadingView.stopLoading();
                    // appendVideos must run before onVideosLoaded, because it tests page == 1 and
                    // onVideosLoaded may advance page. With 15 results on the first page, the list
                    // is replaced while page is 1, then page becomes 2.
                    appendVideos(result);
                    onVideosLoaded(result);
                } else {
                    if (refreshing) {
                        loadingView.showEmpty();
                    } else {
                        // An empty page after the first one only shows a toast, and the rows
                        // already shown stay.
                        showToast(getString(R.string.load_fail_null));
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (refreshing) {
                    loadingView.showLoadFailed();
                } else {
                    // On a scroll-load failure the footer is closed without saving the time. A
                    // failed full refresh switches the loading view to its retry state instead.
                    finishRefresh(false);
                }
            }
        });
    }

    /**
     * A page counts as full when it has at least pageSize items. With pageSize 15, 15 items move
     * page to 2 and keep loading on; 9 items turn loading off.
     */
    protected void onVideosLoaded(VideoListEntity result) {
        if (result.getLists().size() >= pageSize) {
            page++;
            refreshView.setHasMoreData(true);
        } else {
            refreshView.setHasMoreData(false);
        }
    }

    /**
     * Completes both the pull-down and the pull-up indicator, whichever one started the load.
     */
    private void finishRefresh(boolean refresh) {
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        if (refresh) {
            saveTime();
        }
    }
    private List<VideoListEntity.ListsBean> videoList = new ArrayList<>();

    private void appendVideos(VideoListEntity result) {
        if (result == null) {
            return;
        }
        List<VideoListEntity.ListsBean> lists = result.getLists();
        if (lists == null || lists.isEmpty()) {
            return;
        }
        if (page == 1) {
            videoList.clear();
            // On a fresh first page, the first row is marked as the highlighted one before any
            // scrolling.
            lists.get(0).setWhite(true);
        }
        videoList.addAll(lists);

        // The adapter is given the same growing list on every call.
        adapter.setData(videoList);
    }

    private void callBackScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true) {
            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy){
                super.onScrolled(view, dx, dy);
                // Only a fully visible row can become the playing one, so a half-scrolled top row
                // is skipped.
                int firstPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // The range check also rules out an empty list, where firstPos can be at most -1.
                if (firstPos >= 0 && firstPos <= videoList.size() - 1) {
                        for (int i = 0; i < videoList.size(); i++) {
                            // These two checks sit inside the loop but act on its first pass,
                            // before any row changes. -1 blocks switching, and an unchanged first
                            // row causes no rebind or restart.
                            if (lastPlayingPosition == -1) {
                                return;
                            }
                            if (lastPlayingPosition == firstPos) {
                                return;
                            }
                            if (i == firstPos) {
                                // Exactly one row, the one at firstPos, keeps the highlight flag,
                                // and every other row is cleared.
                                videoList.get(i).setWhite(true);
                            } else {
                                videoList.get(i).setWhite(false);
                            }
                        }
                    lastPlayingPosition = firstPos;
                    adapter.notifyDataSetChanged();
                    // Hands the row's URL, title and thumbnail to the shared player manager, which
                    // puts the player into that row's video_container view.
                    ShortVideoPlayerManager.getInstance().videoPlayerByBlack(null, recyclerView, R.id.video_container, firstPos, videoList.get(firstPos).getVideo_url(), videoList.get(firstPos).getTitle(), videoList.get(firstPos).getThumb(), ImageLoader.getInstance(),false);
                }
            }
        });
    }

    int maxVolume = 50;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.balack_back:
                finish();
                break;
            case R.id.iv_black_list_volume:
                volumeOnOff();
                break;
            default:
                break;
        }
    }
    private void volumeOnOff() {
        // The saved preference, not the field, is the source of truth here. The preference is
        // inverted first, then the field, and then the player and icon follow.
        volume = SharePreferenceHelper.getBlackVideoListVolumeBtn(activity);
        SharePreferenceHelper.setBlackVideoListVolumeBtn(activity, !volume);
        if (volume) {
            // Records the current music stream volume at the moment sound is switched off.
            maxVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        volume = !volume;
        setVolume(volume);
    }
    private void setVolume(boolean b) {
        // The mute flag is the inverse of b: true unmutes the player and shows the "add volume"
        // icon.
        ShortVideoPlayerManager.getInstance().setMute(!b);
        ivVolume.setImageResource(b ? R.drawable.nnf_ic_add_volume:R.drawable.nnf_ic_close_volume);
    }

    private void subscribeOA(final int position) {
        if (videoList == null || videoList.isEmpty()) {
            return;
        }
        // Each callback below keeps this row object and position, so the result is written back to
        // that row even if the list changes meanwhile.
        final VideoListEntity.ListsBean listBean = videoList.get(position);
        if (isRequesting || listBean == null) return;
        isRequesting = true;
        oaRequest = CTMediaCloudRequest.getInstance().subscribeOA(AccountUtils.getMemberId(activity), listBean.getAccountId() + "", PlatformCommon.class, new CmsSubscriber(this) {
            @Override
            public void onSuccess(Object o) {
                handleSubscribe((PlatformCommon) o);
            }

            public void handleSubscribe(PlatformCommon platformCommon) {
                if (platformCommon.getData() == 1) {
                    showToast(R.string.attention_success);
                    // Data 1 means the follow succeeded. Any other value leaves the row marked as
                    // not followed.
                    listBean.setIs_sub(1);
                } else {
                    listBean.setIs_sub(0);
                    showToast(R.string.attentioned_label);
                }
                // The "UPDATE_ATTENTION" payload asks the adapter for a partial rebind of this
                // row, not a full redraw.
                adapter.notifyItemChanged(position, "UPDATE_ATTENTION");
                isRequesting = false;
            }

            @Override
            public void onFailure(String msg) {
                showToast(R.string.attention_fail);
                listBean.setIs_sub(0);
                adapter.notifyItemChanged(position, "UPDATE_ATTENTION");
                isRequesting = false;
            }
        });
    }

    private void unsubscribeOA(final int position) {
        if (videoList == null || videoList.isEmpty()) {
            return;
        }
        final VideoListEntity.ListsBean listBean = videoList.get(position);
        if (isRequesting || listBean == null) return;
        isRequesting = true;
        deRequest = CTMediaCloudRequest.getInstance().unsubscribeOA(AccountUtils.getMemberId(activity), listBean.getAccountId() + "", PlatformCommon.class, new CmsSubscriber(this) {
            @Override
            public void onSuccess(Object o) {
                handleUnsubscribe((PlatformCommon) o);
            }

            public void handleUnsubscribe(PlatformCommon platformCommon) {
                // A null response changes no row but still clears isRequesting so later taps work.
                if (platformCommon != null) {
                    if (platformCommon.getData() == 1) {
                        showToast(R.string.attention_cancel_success);
                        listBean.setIs_sub(0);
                    } else {
                        listBean.setIs_sub(1);
                        showToast(R.string.attention_cancel_fail);
                    }
                    adapter.notifyItemChanged(position, "UPDATE_ATTENTION");
                }
                isRequesting = false;
            }

            @Override
            public void onFailure(String msg) {
                showToast(R.string.attention_cancel_fail);
                listBean.setIs_sub(1);
                adapter.notifyItemChanged(position, "UPDATE_ATTENTION");
                isRequesting = false;
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases refreshView) {
        refreshing = true;
        // -2 differs from every row index and from the -1 stop value, so the next scroll after a
        // refresh restarts playback even on the same row.
        lastPlayingPosition = -2;
        loadData(keyword, 1, Integer.valueOf(content_id));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases refreshView) {
        // refreshing is left as it is, which after a successful load is false. So this takes the
        // append path with the advanced page and does not reset to page 1.
        loadData(keyword, 1, Integer.valueOf(content_id));
    }

    @Override
    public void onItemClick(int position, View view) {

    }

    @Override
    public void onItemChildClick(View view, int position) {
        // Only 0 counts as not followed; any other value leads to unsubscribing.
        if (videoList.get(position).getIs_sub() == 0) {
            subscribeOA(position);
        } else {
            unsubscribeOA(position);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ShortVideoPlayerManager.getInstance().onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Playback resumes in onRestart, so it comes back only when the activity returns from the
        // stopped state, not after every onPause.
        ShortVideoPlayerManager.getInstance().onPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShortVideoPlayerManager.getInstance().destory();
        cancelApiRequest(request);
        cancelApiRequest(oaRequest);
        cancelApiRequest(deRequest);
        // Unmutes the shared player manager as the screen closes. The saved preference is left
        // unchanged.
        setVolume(true);
    }
    /**
     * Last row handed to the player. -2 means none yet, and -1 stops the scroll listener from
     * switching rows.
     */
    int lastPlayingPosition = -2;
}
