package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.webview.CmsWebView;

/**
 * The bar under a news article (five-style layout): its callbacks, and the article's web view and night mode that
 * the share dialog's copy-link and night toggle act on, and the item of the article ({@link #setNewItem}). The
 * detail screens lay it out; other callers hand null where it would be (the share dialog then shows no night toggle).
 */
public class FiveNewsDetailBottomView extends LinearLayout {
    /**
     * Read by the share dialog's copy-link; null until the bar is given one.
     */
    private CmsWebView webView;
    /**
     * Starts false; toggling only flips this flag and changes nothing on screen itself.
     */
    private boolean nightMode;
    private NewItem newItem;

    /** Told how a collect or uncollect of the article ended. */
    public interface CollectCallback {
        void onCollectResult(boolean collected);
    }

    /** The bar's comment actions: a listener may take the comment-list tap over, and is told to write a comment. */
    public interface BottomActionListener {
        /**
         * True when the listener has handled the comment-list tap itself.
         */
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

    /**
     * May be null; getNewItem then returns null.
     */
    public void setNewItem(NewItem newItem) {
        this.newItem = newItem;
    }

    public NewItem getNewItem() {
        return newItem;
    }
}
