package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.helpers.ShareDialogs;
import com.drabetro.cloud.webview.CmsWebView;

/**
 * The bar under a news article (older layout): whether the reader has collected and praised the article, and the
 * article it shares ({@link #bindNewsDetail}, {@link #share}); its content type tells what kind of item it serves;
 * the share dialog reads its web view and night mode.
 */
public class OldNewsDetailBottomView extends LinearLayout {
    private boolean collected;
    private boolean praised;
    private int contentType;
    private NewItem newItem;
    private NewsDetailEntity detailEntity;
    private CmsWebView webView;
    private boolean nightMode;

    public OldNewsDetailBottomView(Context context) {
        super(context);
    }

    public OldNewsDetailBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The article's web view (none until the screen sets it). */
    public CmsWebView getWebView() {
        return webView;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    /**
     * Only flips the flag the share dialog reads; the bar itself does not redraw here.
     */
    public void toggleNightMode() {
        nightMode = !nightMode;
    }

    public boolean isCollected() {
        return collected;
    }

    public boolean isPraised() {
        return praised;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    /** Shows the bar (its content type set). */
    public void setupViews() {
        setVisibility(VISIBLE);
    }

    /** The article the bar acts on: its item, its detail and the web view showing it (each may be null). */
    public void bindNewsDetail(NewItem newItem, NewsDetailEntity detailEntity, CmsWebView webView) {
        // Kept as given, nulls included; each call replaces all three, so pass the web view again
        // every time.
        this.newItem = newItem;
        this.detailEntity = detailEntity;
        this.webView = webView;
    }

    /** Opens the share dialog of the bound article (none bound: nothing). */
    public void share() {
        // Only the detail is checked; the item and the web view may still be null when the dialog
        // opens.
        if (detailEntity != null) {
            ShareDialogs.showOldShareActionDialog(getContext(), detailEntity, this);
        }
    }
}
