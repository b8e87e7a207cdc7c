package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.drabetro.cloud.webview.CmsWebView;

/** The bar under a news article (older layout): whether the reader has collected and praised the article. */
public class OldNewsDetailBottomView extends LinearLayout {
    private boolean collected;
    private boolean praised;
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

    public void toggleNightMode() {
        nightMode = !nightMode;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public boolean isPraised() {
        return praised;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
    }
}
