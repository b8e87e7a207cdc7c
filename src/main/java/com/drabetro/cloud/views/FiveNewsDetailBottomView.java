package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.drabetro.cloud.webview.CmsWebView;

/**
 * The bar under a news article (five-style layout): its callbacks, and the article's web view and night mode that
 * the share dialog's copy-link and night toggle act on. No screen of this build lays the bar out: the callers hand
 * null where it would be (the share dialog then shows no night toggle).
 */
public class FiveNewsDetailBottomView extends LinearLayout {
    private CmsWebView webView;
    private boolean nightMode;

    /** Told how a collect or uncollect of the article ended. */
    public interface CollectCallback {
        void onCollectResult(boolean collected);
    }

    /** The bar's comment actions: a listener may take the comment-list tap over, and is told to write a comment. */
    public interface BottomActionListener {
        boolean interceptCommentClick();

        void onWriteComment();
    }

    public FiveNewsDetailBottomView(Context context) {
        super(context);
    }

    public FiveNewsDetailBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CmsWebView getWebView() {
        return webView;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public void toggleNightMode() {
        nightMode = !nightMode;
    }
}
