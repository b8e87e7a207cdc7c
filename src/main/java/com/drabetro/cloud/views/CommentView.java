/*
 * Bottom comment bar of an article page: it shows a comment-count badge, a write box with a draft
 * preview, and collect and share buttons, and it launches the comment floor and reply screens.
 * setData must supply the list item, detail and optional web view first, because most actions
 * return early while newsItem is null. loadTopic fetches the comment topic and stores its topic_id
 * in topicId, then calls loadCommentCount, which uses that id to fetch the count for the badge.
 * Collect toggles go through CollectManager; on success they flip the collected flag, repaint the
 * icon and notify the web page by JavaScript.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.analytics.BehaviorLogger;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.helpers.CollectManager;
import com.drabetro.cloud.helpers.CommentHelper;
import com.drabetro.cloud.helpers.ShareDialogs;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import yugan.jxtvcn.jxntv.R;

/**
 * 内容页底部评论区域
 */

public class CommentView extends LinearLayout {
    /**
     * Icon beside the count; it starts as the comment glyph, but setLiveIsZan reuses it as a like
     * indicator.
     */
    private TextView countIcon;
    private View countLayout;
    private TextView commentCountText;
    private TextView collectButton;

    private View writeView;
    private TextView voiceView;
    private TextView emojiView;
    private TextView descView;
    private TextView shareView;
    private NewsDetailEntity newsDetail;
    private NewItem newsItem;
    private CmsWebView webView;

    /**
     * Comment topic id from the last successful loadTopic; 0 means no topic yet, which makes
     * loadCommentCount and openReplyComment call loadTopic first.
     */
    private long topicId = 0;
    /**
     * True while a topic request is in flight; both topic callbacks clear it so that a later
     * loadTopic can run again.
     */
    private boolean requesting = false;

    /**
     * Local collect state, changed only by setCollectSuccess after the server call succeeds;
     * setIsCollected only repaints the button.
     */
    private boolean collected;
    private boolean liked;
    private FiveNewsDetailBottomView.BottomActionListener bottomActionListener;

    /**
     * Unsent comment text; it is shown in descView and passed as the "draft" extra to both the
     * floor and reply screens.
     */
    private CharSequence draft;

    public CommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.comment_view, this);

        countIcon = findViewById(R.id.comment_count_icon);
        BgTool.setTextColorAndIcon(getContext(), countIcon, R.string.text_icon_five_comment);
        countLayout = findViewById(R.id.comment_count_layout);
        countLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openCommentFloor();
            }
        });
        commentCountText = findViewById(R.id.comment_count_text);
        // Badge background: a filled rounded rectangle with a 10dp corner radius in the accent
        // color.
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        int color = getResources().getColor(R.color.color_e84827);
        commentCountText.setBackground(ShapeUtils.createRectangleGradientDrawable(radius, color));

        collectButton = findViewById(R.id.collect);
        // Stores the button's inflated text color as an Integer tag; setIsCollected casts this tag
        // back to restore the color when not collected, so the tag must be set before the
        // setIsCollected call below.
        collectButton.setTag(collectButton.getCurrentTextColor());
        collectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCollect();
            }
        });

        writeView = findViewById(R.id.comment_write);
        writeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openReplyComment();
            }
        });
        voiceView = findViewById(R.id.comment_voice);
        BgTool.setTextColorAndIcon(getContext(), voiceView, R.string.text_icon_five_voice);
        emojiView = findViewById(R.id.comment_emoji);
        BgTool.setTextColorAndIcon(getContext(), emojiView, R.string.text_icon_five_emoji);
        descView = findViewById(R.id.comment_desc);

        setIsCollected(false);

        // Uses only the global system-comment switch, because newsItem is still null here and
        // canComment would dereference it.
        if (!isCommentOpen()) {
            emojiView.setVisibility(GONE);
        }

        shareView = findViewById(com.zt.player.R.id.share);
        BgTool.setTextColorAndIcon(getContext(), shareView, R.string.text_icon_five_share);
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newsItem == null || newsDetail == null) {
                    return;
                }
                // Copies the list item's app id onto the detail before handing the detail to the
                // share dialog; the tap does nothing until setData has supplied both.
                newsDetail.appId = newsItem.getAppid();
                ShareDialogs.showFiveShareActionDialog(getContext(), newsDetail, null);
            }
        });
    }

    /**
     * Picks the filled or outline glyph and colors it: the second theme gradient color when
     * collected, otherwise the original color saved in the tag.
     */
    private void setIsCollected(boolean collected) {
        int stringId = collected ? R.string.text_icon_five_collected : R.string.text_icon_five_uncollected;
        BgTool.setTextColorAndIcon(getContext(), collectButton, stringId);
        if (collected) {
            collectButton.setTextColor(TemplateManager.getGradientThemeColor(getContext())[1]);
        } else {
            collectButton.setTextColor((Integer) collectButton.getTag());
        }
    }

    public void setCommentCount(int count) {
        // Zero or negative counts hide the badge, so 0 leaves it GONE; positive counts are
        // formatted by FiveNewsItemBottomView.formatCount.
        if (count <= 0) {
            commentCountText.setVisibility(GONE);
            return;
        }
        commentCountText.setVisibility(VISIBLE);
        String countString = FiveNewsItemBottomView.formatCount(getContext(), count);
        commentCountText.setText(countString);
    }

    public void setDraft(CharSequence draft) {
        this.draft = draft;
        CharSequence desc;
        // An empty or null draft shows the default prompt; otherwise a red draft label is followed
        // by the draft text in gray.
        if (TextUtils.isEmpty(draft)) {
            desc = getContext().getResources().getString(R.string.comment_write_desc);
        } else {
            desc = Html.fromHtml("<font color='#e84827'>"
                    + getContext().getResources().getString(R.string.comment_draft)
                    + "</font>" + "<font color='#999999'>" + draft + "</font>");
        }
        descView.setText(desc);
    }

    public CharSequence getDraft() {
        return draft;
    }

    public void loadTopic() {
        loadTopic(false);
    }

    /**
     * needOpenReplyComment opens the reply screen once the topic id is known. No request is sent
     * if there is no item, commenting is disallowed, or a request is already pending.
     */
    public void loadTopic(final boolean needOpenReplyComment) {
        if (newsItem == null) {
            return;
        }
        if (!canComment()) {
            return;
        }
        if (requesting) {
            return;
        }
        requesting = true;
        // Prefers the share site id when it is positive: sharesiteid 12 gives 12, while 0 falls
        // back to parsing the string siteid.
        int siteId = newsItem.getSharesiteid() > 0 ?
                newsItem.getSharesiteid() : Integer.valueOf(newsItem.getSiteid());
        // Requests page 1 with 10 entries, passing topic id 0L together with the article's content
        // id.
        CommentHelper.loadTopicComments(getContext(), siteId, true, 0L, newsItem.getContentid(),
                1, 10, newsItem.getAppid(), new CommentHelper.TopicCommentsListener() {
                    @Override
                    public void onTopicLoaded(boolean reply, TopicLoadResp load) {
                        requesting = false;
                        // Stores the id before loadCommentCount runs, so that call takes its
                        // count-fetch branch instead of loading the topic again.
                        topicId = load.topic_id;
                        if (needOpenReplyComment) {
                            openReplyComment();
                        }
                        loadCommentCount();
                    }

                    @Override
                    public void onTopicLoadFailed(String msg) {
                        requesting = false;
                    }
                });
    }

    public void loadCommentCount() {
        if (getContext() == null || newsItem == null) {
            return;
        }
        // An item without a content id cannot be looked up, so the user is told the article
        // parameters are wrong.
        if (TextUtils.isEmpty(newsItem.getContentid())) {
            ToastUtils.show(getContext(), getContext().getString(R.string.article_parameter_wrong));
            return;
        }

        if (topicId == 0) {
            loadTopic();
        } else {
            int siteId = newsItem.getSharesiteid() > 0 ?
                    newsItem.getSharesiteid() : Integer.valueOf(newsItem.getSiteid());
            // Second request, this time with the known topicId and a page size of 15; only cmt_sum
            // from the response is used, to refresh the badge, and a failure leaves the badge
            // unchanged.
            CommentHelper.loadTopicComments(getContext(), siteId, false, topicId, newsItem.getContentid(),
                    1, 15, newsItem.getAppid(), new CommentHelper.TopicCommentsListener() {
                        @Override
                        public void onTopicLoaded(boolean reply, TopicLoadResp load) {
                            if (load != null) {
                                setCommentCount(load.cmt_sum);
                            }
                        }

                        @Override
                        public void onTopicLoadFailed(String msg) {
                        }
                    });
        }
    }

    /**
     * Global comment permission must be on; after that, commenting is allowed if system comments
     * are off, the app id is not 1, or the detail reports comments on. Example: system comments
     * on, app id 1 and a null detail give false. Callers must ensure newsItem is non-null.
     */
    private boolean canComment() {
        boolean canComment = ActivityUtils.isCanComment(getContext());
        boolean openSysComment = ActivityUtils.isOpenSysComment(getContext());
        return canComment && (!openSysComment || newsItem.getAppid() != 1
                || (newsDetail != null && newsDetail.isComment_on()));
    }

    private boolean isCommentOpen() {
        return ActivityUtils.isOpenSysComment(getContext());
    }

    /**
     * Cleared when the floor screen is launched, and set back to true 500 ms later by the runnable
     * posted below.
     */
    boolean floorOpening;

    public void openCommentFloor() {
        if (newsItem == null || newsDetail == null) {
            return;
        }
        // A listener that returns true from interceptCommentClick takes over the tap, and nothing
        // else happens.
        if (bottomActionListener != null && bottomActionListener.interceptCommentClick()) {
            return;
        }
        final Context context = getContext();
        if (!canComment()) {
            ToastUtils.show(context, context.getString(R.string.notcomment));
            return;
        }
        if (TextUtils.isEmpty(newsItem.getContentid())) {
            ToastUtils.show(getContext(), getContext().getString(R.string.article_parameter_wrong));
            return;
        }
        floorOpening = true;
        if (floorOpening) {
            floorOpening = false;
            String topicSourceId = "";
            topicSourceId += newsItem.getContentid();
            // The floor screen gets the app id, the content id as topicSourceId, the share site id
            // as a string and the current draft; its result comes back under request code 501, and
            // the cast requires the host context to be an Activity.
            Intent commentsIntent = ActivityUtils.getCommentFloorIntent(context);
            commentsIntent.putExtra("app_id", newsItem.getAppid());
            commentsIntent.putExtra("topicSourceId", topicSourceId);
            commentsIntent.putExtra("share_site_id", "" + newsItem.getSharesiteid());
            commentsIntent.putExtra("draft", draft);
            ((Activity) context).startActivityForResult(commentsIntent, 501);
            AnimationUtil.setActivityAnimation(context, 0);
            // re-arm the flag after a short delay
            final Handler handler = new Handler();
            // The Handler binds to the calling thread's looper; after setting the flag, the
            // runnable also removes itself from the handler.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    floorOpening = true;
                    handler.removeCallbacks(this);
                }
            }, 500);
        }
    }

    public void openReplyComment() {
        if (newsItem == null) {
            return;
        }
        final Context context = getContext();
        if (!canComment()) {
            ToastUtils.show(context, context.getString(R.string.notcomment));
            return;
        }
        if (TextUtils.isEmpty(newsItem.getContentid())) {
            ToastUtils.show(getContext(), getContext().getString(R.string.article_parameter_wrong));
            return;
        }
        // Without a topic id a topic load is started; the reply intent below is still built right
        // away with the current topicId.
        if (topicId == 0) {
            loadTopic();
        }
        // The host listener is notified before the reply screen starts.
        if (bottomActionListener != null) {
            bottomActionListener.onWriteComment();
        }
        // The reply screen's result returns under request code 500; when hosted by
        // DetailNewsAudioActivity, it is started with FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(context, ReplyCommentActivity.class);
        if (context instanceof DetailNewsAudioActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("topic_id", topicId);
        intent.putExtra("content_id", "" + newsItem.getContentid());
        intent.putExtra("app_id", newsItem.getAppid());
        intent.putExtra("share_site_id", newsItem.getSharesiteid() + "");
        intent.putExtra("draft", draft);
        ((Activity) context).startActivityForResult(intent, 500);
    }

    public void toggleCollect() {
        toggleCollect(null);
    }

    /**
     * Branches on the current collected flag: cancel when collected, add otherwise. The callback,
     * if given, receives the new state only on success; a failure just toasts the server message
     * and keeps the state.
     */
    public void toggleCollect(final FiveNewsDetailBottomView.CollectCallback callback) {
        if (newsItem == null) {
            return;
        }
        final Context context = getContext();
        if (collected) {
            // Same site choice as in the topic requests, but kept as a string: a positive share
            // site id is turned into text, otherwise siteid is used as is.
            String siteId = newsItem.getSharesiteid() > 0 ? "" + newsItem.getSharesiteid(): newsItem.getSiteid();
            CollectManager.cancelCollect(AccountUtils.getMemberId(context), siteId, newsItem.getAppid(),
                    newsItem.getContentid(), newsItem.getUrl(), new CmsSubscriber(context) {
                        @Override
                        public void onSuccess(Object object) {
                            setCollectSuccess(context);
                            if (webView != null) {
                                // Tells the page in the web view to show the uncollected state;
                                // the add branch calls collected() the same way.
                                webView.loadJavascript("javascript:uncollect()");
                            }
                            ToastUtils.show(context, context.getString(R.string.uncollectsuccess));
                            if (callback != null) {
                                callback.onCollectResult(false);
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            ToastUtils.show(context, message);
                        }
                    });
        } else {
            CollectManager.addCollect(context, newsItem, new CmsSubscriber(context) {
                @Override
                public void onSuccess(Object object) {
                    setCollectSuccess(context);
                    if (webView != null) {
                        webView.loadJavascript("javascript:collected()");
                    }
                    // Calls ActivityUtils.getIntegarl with the SYS_COLLECT key, only after a
                    // successful add.
                    ActivityUtils.getIntegarl(context, "SYS_COLLECT");
                    ToastUtils.show(context, context.getString(R.string.collectsuccess));
                    if (callback != null) {
                        callback.onCollectResult(true);
                    }
                }

                @Override
                public void onFailure(String message) {
                    ToastUtils.show(context, message);
                }
            });
        }
    }

    /**
     * Logs the collect action with the flag value from before the toggle, then flips the flag and
     * repaints. The log is skipped when the item or the detail is null, but the flip still
     * happens.
     */
    private void setCollectSuccess(Context context) {
        if (newsItem != null && newsDetail != null) {
            String siteId = newsItem.getSharesiteid() > 0 ? "" + newsItem.getSharesiteid(): newsItem.getSiteid();
            BehaviorLogger.getInstance().logContent(context, "collect", "" +
                    newsItem.getContentid(), siteId, newsDetail.getShare_url(), "", newsItem.getAppid(), collected);
        }
        collected = !collected;
        setIsCollected(collected);
    }


    /** The article the bar acts on: its list item, its detail and the web view that shows it (may be null). */
    public void setData(NewItem newsItem, NewsDetailEntity newsDetail, CmsWebView webView) {
        this.newsItem = newsItem;
        this.newsDetail = newsDetail;
        this.webView = webView;
    }

    public CmsWebView getWebView() {
        return webView;
    }

    /**
     * Reuses countIcon as a like marker: the checked glyph in the theme color when liked, the
     * unchecked glyph in gray otherwise.
     */
    public void setLiveIsZan(boolean live) {
        this.liked = live;
        int stringId = live ? R.string.text_icon_like_checked : R.string.text_icon_like_unchecked;
        BgTool.setTextColorAndIcon(getContext(), countIcon, stringId);
        int color = live ? ActivityUtils.getThemeColor(getContext()) :
                getResources().getColor(R.color.color_666666);
        countIcon.setTextColor(color);
    }

    /**
     * Writes to the same badge as setCommentCount, so whichever setter runs last decides what it
     * shows.
     */
    public void setDiggCount(int count) {
        setCommentCount(count);
    }

    /**
     * Host hook that can take over comment taps and hears when the write box is used.
     */
    public void setOnBottomActionListener(FiveNewsDetailBottomView.BottomActionListener listener) {
        this.bottomActionListener = listener;
    }
}
