/*
 * Plays one VR video item passed in the intent and shows its details, its like state and a paged
 * list of comments below the player. afterViewInit starts the detail request and reads the local
 * like record. Only a successful detail load supplies the topic id and then requests the first
 * comment page; later pages come from the refresh layout's load-more callback. The detail entity,
 * topic id, page counter and liked flag are shared between these network callbacks and the click
 * handlers. Pause, resume, destroy, the back key and configuration changes are passed on to the VR
 * view.
 */
package com.drabetro.cloud.vrvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.helpers.CommentHelper;
import com.drabetro.cloud.helpers.NewsDataLoader;
import com.drabetro.cloud.helpers.ShareDialogs;
import com.drabetro.cloud.helpers.ZanDbHelper;
import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.events.DatabaseManager;
import com.drabetro.cloud.events.DatabaseManager2;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.ZanData;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.FiveNewsItemBottomView;
import com.drabetro.cloud.vrvideo.adapter.LiveAdapter;
import com.drabetro.cloud.vrvideo.adapter.RecommendAdapter;
import com.drabetro.cloud.vrvideo.utils.WindowUtils;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.scwang.smartrefresh.layout.a.j;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.wondertek.cj_yun.databinding.ActivityVrVideoPlayBinding;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import yugan.jxtvcn.jxntv.R;

public class VrVideoPlayActivity extends BaseActivity {
    private ActivityVrVideoPlayBinding binding;
    private NewItem newItem;
    /**
     * Detail returned by loadDetail; it is null until then, so share does nothing and the like
     * counter is left unchanged while it is missing.
     */
    private NewsDetailEntity detail;
    /**
     * Next comment page to request, starting at 1; loadComments moves it on only when a page comes
     * back with comments.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Whether this item is liked locally; loadZanStatus sets it from the database and only
     * likeVideo ever turns it on.
     */
    private boolean liked;
    /**
     * Comment topic of this item, taken from the detail response; it stays 0 until loadDetail
     * succeeds, which is why comments are first requested from that success callback.
     */
    private long topicId;
    private LiveAdapter liveAdapter;
    private int currentPosition;
    private RecommendAdapter recommendAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vr_video_play;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Later methods read newItem without checking it, so a missing extra is caught here by
        // calling finishActi and returning.
        newItem = (NewItem) getIntent().getSerializableExtra("newItem");
        currentPosition = getIntent().getIntExtra("currentPosition",0);
        if (newItem == null) {
            finishActi(this, 1);
            return;
        }
    }

    @Override
    protected void initView() {
        WindowUtils.setupWindow(this, false, false);
        binding = DataBindingUtil.setContentView(this, getLayoutId());
        binding.vrVideoView.setShowVrBtn(false);
        binding.vrVideoView.setMenuPaddingBottom(20);
        setIconText(this, binding.zanIcon, R.string.txicon_zan, android.R.color.white);
        setIconText(this, binding.shareIcon, R.string.txicon_share_44, android.R.color.white);
        setIconText(this, binding.commentIcon, R.string.txicon_comment_btn_44, android.R.color.white);

        LinearLayoutManager liveLayoutManager = new LinearLayoutManager(this);
        liveLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.liveRecyclerView.setLayoutManager(liveLayoutManager);
        liveAdapter = new LiveAdapter();
        // The live line list starts empty; LiveAdapter renders one title for each string it holds.
        ArrayList<String> data = new ArrayList<>();
        binding.liveRecyclerView.setAdapter(liveAdapter);
        liveAdapter.a(data);

        // The comment list is vertical and gets its rows from loadComments, which appends to
        // recommendAdapter's data.
        binding.commentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        recommendAdapter = new RecommendAdapter();
        binding.commentRecyclerView.setAdapter(recommendAdapter);

        binding.refreshLayout.c(false);
        binding.refreshLayout.b(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 500 is the request code openComments uses, so a reply screen that returns OK hands back
        // its unsent text as the "draft" extra, and that text is put back into the input.
        if(resultCode == Activity.RESULT_OK && requestCode == 500) {
            binding.commentInput.setText(data.getStringExtra("draft"));
        }
    }

    @Override
    protected void afterViewInit() {
        // Comments are not loaded here because they need topicId, which only the detail response
        // provides.
        loadDetail();
        loadZanStatus();
        binding.shareIcon.setOnClickListener(view -> share(view));
        binding.commentInput.setOnClickListener(view -> openComments(view));
        binding.refreshLayout.a((com.scwang.smartrefresh.layout.c.b)refreshLayout -> onLoadMore(refreshLayout));
        // Retrying reloads the whole detail, and its success callback then requests comments again
        // from the current page.
        binding.loadingView.setFailedClickListener(()-> retry());
        binding.zanIcon.setOnClickListener(view -> onZanClick(view));
        binding.vrButton.setOnClickListener(view -> onVrClick(view));
    }

    private void share(View v) {
        if (newItem == null || detail == null) {
            return;
        }
        // The share dialog reads the app id from the detail entity, so it is copied from the list
        // item before the dialog is shown.
        detail.appId = newItem.getAppid();
        ShareDialogs.showFiveShareActionDialog(this, detail, (FiveNewsDetailBottomView) null);
    }

    private void openComments(View v) {
        Intent intent = new Intent(this, ReplyCommentActivity.class);
        intent.putExtra("app_id", newItem.getAppid());
        // Content and share site ids are sent as strings; topic_id carries the id from the detail
        // load, or 0 if that load has not finished.
        intent.putExtra("content_id", newItem.getContentid() + "");
        intent.putExtra("share_site_id", newItem.getSharesiteid() + "");
        intent.putExtra("topic_id", topicId);
        startActivityForResult(intent, 500);
    }

    private void onLoadMore(j refreshLayout) {
        loadComments();
    }

    private void retry() {
        loadDetail();
    }

    private void onZanClick(View v) {
        likeVideo();
    }

    private void onVrClick(View v) {
        binding.vrVideoView.setFullscreenMode();
    }

    private void loadDetail() {
        // The loading view stays up across the chained comment request and is stopped only when
        // that request returns a non-null response.
        binding.loadingView.startLoading();
        NewsDataLoader.getInstance().loadNewsDetail(this, newItem, new NewsDataLoader.NewsDetailCallback() {
            @Override
            public void onSuccess(NewsDetailEntity entity) {
                detail = entity;
                topicId = entity.getTopicid();
                binding.titleText.setText(newItem.getTitle());
                binding.summaryText.setText(newItem.getSummary());
                // The play count is the video_play label followed by the formatted page-view count
                // of the list item.
                String watchCount = getString(R.string.video_play) + FiveNewsItemBottomView.formatCount(VrVideoPlayActivity.this, newItem.getPv());
                binding.playCountText.setText(watchCount);

                String likeCount = FiveNewsItemBottomView.formatCount(VrVideoPlayActivity.this,entity.getDigg());
                binding.diggCountText.setText(likeCount);

                binding.commentCountText.setText(String.valueOf(newItem.getComments()));
                // The play time is parsed as minutes:seconds and shown again with 分 and 秒 after
                // the numbers, e.g. "03:25" becomes "03分25秒". A value that fails to parse leaves
                // the duration text unchanged, and the rest of the callback still runs.
                SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.CHINA);
                try {
                    Date date = sdf.parse(newItem.getPalytime());

                    SimpleDateFormat time = new SimpleDateFormat("mm分ss秒", Locale.CHINA);
                    binding.durationText.setText(getString(R.string.video_time) + time.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                binding.vrVideoView.loadVideo(newItem.getVideo(),false);

                // The first comment page is requested only now, after topicId has been set.
                loadComments();
            }

            @Override
            public void onFailure(String error) {
                binding.loadingView.showLoadFailed();
            }
        });

    }

    private void loadComments() {
        // Only the first page uses the full loading view.
        if (page == 1) {
            binding.loadingView.startLoading();
        }
        // page == 1 is passed as the first-load flag. Example: with pageSize 20, the first call
        // asks for page 1; if it returns 20 comments, page becomes 2 and the next load-more asks
        // for page 2.
        CommentHelper.loadTopicComments(this, page == 1, topicId, newItem.getContentid(), page, pageSize, newItem.getAppid(), new CommentHelper.TopicCommentsListener() {
                    @Override
                    public void onTopicLoaded(boolean isFirst, TopicLoadResp response) {
                        // A null response on a later page is dropped without any message, and the
                        // comments already shown stay in place.
                        if (response == null) {
                            if (page == 1) {
                                showToast(R.string.load_failed_please_retry);
                                binding.loadingView.showLoadFailed();
                            }
                        } else {
                            // An empty page leaves page unchanged and calls refreshLayout.l(true);
                            // a page with comments moves page on by one.
                            if (response.comments.size() == 0) {
                                binding.refreshLayout.l(true);
                            }
                            else {
                                page++;
                            }
                            // Results are appended and never replace the list, so each successful
                            // call adds to the comments shown so far.
                            recommendAdapter.getData().addAll(response.comments);
                            recommendAdapter.notifyDataSetChanged();
                            binding.refreshLayout.c();
                            binding.loadingView.stopLoading();
                            binding.refreshLayout.c();
                            // The player and the comment area are made visible here, after a
                            // comment response has arrived.
                            binding.vrVideoView.setVisibility(View.VISIBLE);
                            binding.refreshLayout.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onTopicLoadFailed(String error) {
                        // Unlike a null response, this failure shows the error state on any page,
                        // not just the first.
                        binding.loadingView.showLoadFailed();
                    }
                });
    }

    public static void setIconText(Context mContext, TextView mIconText, int iconResId, int colorId) {
        if(mContext == null || mIconText == null)
            return;
        // The icon font is loaded from assets on each call; iconResId must be a string resource
        // whose text is a glyph in that font, and colorId must be a color resource.
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/icomoon.ttf");
        mIconText.setTextColor(mContext.getResources().getColor(colorId));
        mIconText.setText(iconResId);
        mIconText.setTypeface(tf);
    }

    private void loadZanStatus() {
        DatabaseManager<ZanData> database = new DatabaseManager<>(this);
        // An empty content id skips both lookups and leaves liked false.
        if(!TextUtils.isEmpty(newItem.getContentid())){
            // Items without a real content id are looked up by their url
            if((!TextUtils.isEmpty(newItem.getUrl())) && ("0".equals(newItem.getContentid()) || newItem.getContentid().startsWith("#"))){
                liked = ZanDbHelper.hasZanByUrl(this,database,newItem.getUrl());
            }else{
                // A positive share site id is used before the item's own site id; likeVideo makes
                // the same choice, so the record it saves matches this lookup.
                String mSiteId  = newItem.getSharesiteid() > 0 ? newItem.getSharesiteid()+"" : newItem.getSiteid();
                liked = ZanDbHelper.hasZanByContentAndSite(this, database, newItem.getContentid(), mSiteId);

            }
        }
        // A liked item shows the filled icon in red; otherwise it shows the outline icon in white.
        setIconText(this, binding.zanIcon, liked ? R.string.txicon_yizan : R.string.txicon_zan, liked ? R.color.color_ff0000 : R.color.color_ffffff);
    }

    private void likeVideo() {
        if (newItem != null) {
            // A liked item ignores further taps, so this screen counts a like only once per item.
            if (!liked) {
                String mSiteId = newItem.getSharesiteid() > 0 ? newItem.getSharesiteid()+"" : newItem.getSiteid();
                // The local record and the UI change that follow do not depend on any result from
                // requestDigg.
                CTMediaCloudRequest.getInstance().requestDigg(newItem.getContentid(),  mSiteId, AccountUtils.getMemberId(this));
                // The record keeps the content id, url and site id, so either lookup in
                // loadZanStatus finds it next time.
                ZanData zanData = new ZanData(newItem.getContentid(), newItem.getUrl(), mSiteId);
                DatabaseManager<ZanData> database = new DatabaseManager<>(this);
                DatabaseManager2.getInstance(this).saveZanData(database, zanData);
                liked = !liked;
                ActivityUtils.getIntegarl(this, "SYS_LIKE");
                ToastUtils.show(this, getResources().getString(R.string.zan_success));
                if (detail != null) {
                    // The shown count is the loaded digg value plus one, and detail itself is not
                    // updated; e.g. 41 loaded shows 42.
                    int digg = detail.getDigg() + 1;
                    binding.diggCountText.setText(FiveNewsItemBottomView.formatCount(this, digg));
                }
                setIconText(this, binding.zanIcon, liked ? R.string.txicon_yizan : R.string.txicon_zan, liked ? R.color.color_ff0000 : R.color.color_ffffff);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The player handles the back key itself
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            binding.vrVideoView.clickBack();
            // super is not called for the back key, so only the player reacts to it here.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Every configuration change toggles the player's fullscreen state. The check below reads
        // the state after that toggle, so the VR button and the comment area are hidden while the
        // player is fullscreen.
        binding.vrVideoView.toggleFullscreen();
        if(binding.vrVideoView.isFullscreen()){
            binding.vrButton.setVisibility(View.GONE);
            binding.refreshLayout.setVisibility(View.GONE);
        }else{
            binding.vrButton.setVisibility(View.VISIBLE);
            binding.refreshLayout.setVisibility(View.VISIBLE);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The VR view is paused and resumed together with the activity and is destroyed after it.
        binding.vrVideoView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.vrVideoView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding.vrVideoView.onDestroy();
    }

    /**
     * Returns the item read from the intent in initData.
     */
    public NewItem getNewItem() {
        return newItem;
    }
}
