/*
 * A news item's detail screen. initData takes the item from a deep link's data, or from the intent
 * extra when there is none. initView wires the title, web view, bottom bar, comment view and
 * loading view, and afterViewInit fills the title and starts requestDetail when there is an item.
 * A successful response reaches bindNewsDetail, which stores the entity, loads its HTML and hands
 * the comment view its data. Failures show the loading view's retry, which calls reload.
 * onActivityResult passes a returned draft to the comment view, and onDestroy cancels the pending
 * request.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.ganyun.NewsDetailHost;
import com.drabetro.cloud.helpers.DeepLinkHelper;
import com.drabetro.cloud.helpers.DetailNewsGuide;
import com.drabetro.cloud.helpers.NewsLinkHandler;
import com.drabetro.cloud.helpers.ShareDialogs;
import com.drabetro.cloud.views.CommentView;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.webview.CmsPageListener;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import yugan.jxtvcn.jxntv.R;

/**
 * A news item's detail screen: the item it is handed (extra {@code newItem}, or the item a
 * {@code yugan://newsdetail?params=<json>} link names), its title, and its detail from the content server: the
 * article's HTML in the app's web view (the text size and page scripts run once it has loaded), with the bar under
 * it (comments, write, collect, share) and a "more" control in the title row (the more-action sheet). Subclasses
 * load the detail their own way ({@link #requestDetail}) and show it with {@link #bindNewsDetail}.
 */
public class DetailNewsItemFiveActivity extends BaseActivity implements NewsDetailHost {
    protected NewItem newItem;
    protected LoadingView loadingView;
    /**
     * Kept so onDestroy can cancel the request still in flight.
     */
    protected OpenCmsClient detailRequest;
    protected FiveNewsDetailBottomView bottomView;
    /**
     * Null until a detail has loaded, so getNewsDetailEntity returns null before that.
     */
    protected NewsDetailEntity detailEntity;
    private TextView titleView;
    private CmsWebView webView;
    private CommentView commentView;

    @Override
    protected int getLayoutId() {
        return R.layout.detail_news_item_five;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // When the intent carries data, the item comes only from the parsed link bundle and the
        // newItem extra is not read.
        newItem = (NewItem) (intent.getData() != null ? DeepLinkHelper.parseLinkBundle(intent).getSerializable("newItem")
                : intent.getSerializableExtra("newItem"));
    }

    @Override
    protected void initView() {
        titleView = findView(R.id.detail_title);
        webView = findView(R.id.detail_web_view);
        bottomView = findView(R.id.detail_bottom_view);
        commentView = findView(R.id.comment_view);
        // The only view this activity listens to here; onClick opens the more-action sheet for
        // whatever view is clicked.
        findView(R.id.detail_more).setOnClickListener(this);
        webView.setWebViewClient(new CmsWebViewClient(this, null, new CmsPageListener() {
            @Override
            public void onPageFinished(CmsWebView view, String url) {
                // Runs on every finished page load, so the detail scripts are injected again on
                // each load.
                NewsLinkHandler.injectDetailScripts(DetailNewsItemFiveActivity.this, newItem, view, null);
            }
        }));
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                reload();
            }
        });
    }

    @Override
    protected void afterViewInit() {
        titleView.setText(newItem == null ? "" : newItem.getTitle());
        DetailNewsGuide.showDetailNewsGuide(this);
        // With no item, nothing is requested and the title stays empty.
        if (newItem != null) {
            requestDetail();
        }
    }

    /** Loads the item's detail from the content server. */
    protected void requestDetail() {
        loadingView.startLoading();
        // A positive share site id wins, sent as text (12 becomes "12"); otherwise the item's own
        // siteid is used.
        String siteId = newItem.getSharesiteid() > 0 ? newItem.getSharesiteid() + "" : newItem.getSiteid();
        detailRequest = CTMediaCloudRequest.getInstance().requestNewsDetail(newItem.getContentid(), siteId,
                newItem.getAppid(), NewsDetailEntity.class, new CmsSubscriber<NewsDetailEntity>(this) {
                    @Override
                    public void onSuccess(NewsDetailEntity entity) {
                        // The bottom bar gets the item only after a successful load.
                        bottomView.setNewItem(newItem);
                        bindNewsDetail(entity);
                    }

                    @Override
                    public void onFailure(String error) {
                        loadingView.showLoadFailed();
                    }
                });
    }

    /** Shows the detail: its title and its article in the web view. */
    protected void bindNewsDetail(NewsDetailEntity entity) {
        detailEntity = entity;
        // Copies the item's module id onto the entity, so later readers of getNewsDetailEntity see
        // it.
        entity.appId = newItem.getAppid();
        loadingView.stopLoading();
        if (entity.getTitle() != null) {
            titleView.setText(entity.getTitle());
        }
        webView.setVisibility(View.VISIBLE);
        // With no base URL, the HTML loads as a standalone document; null content shows an empty
        // page.
        webView.loadDataWithBaseURL(null, entity.getContent() == null ? "" : entity.getContent(), "text/html", "utf-8", null);
        // Runs after the web view has its content, and the comment count is fetched only after the
        // comment view has its data.
        commentView.setData(newItem, entity, webView);
        commentView.loadCommentCount();
    }

    public NewItem getNewItem() {
        return newItem;
    }

    @Override
    public CmsWebView getWebView() {
        return webView;
    }

    @Override
    public NewsDetailEntity getNewsDetailEntity() {
        return detailEntity;
    }

    @Override
    public void reload() {
        requestDetail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 500 is read, and its draft extra goes into the
        // comment view.
        if (resultCode == RESULT_OK && requestCode == 500) {
            commentView.setDraft(data.getStringExtra("draft"));
        }
    }

    @Override
    public void onClick(View v) {
        ShareDialogs.showMoreActionDialog(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending detail request so its callbacks do not run on this destroyed screen.
        cancelApiRequest(detailRequest);
    }
}
