package com.drabetro.cloud.webview;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabetro.cloud.jssdk.JsSdkBridge;

/**
 * The web view client of the app's pages: a {@code cloudjs://} address the page opens is a command of its JS SDK,
 * handled by the bridge instead of loaded; the page listener is told when a page has loaded.
 */
public class CmsWebViewClient extends WebViewClient {
    private final Activity activity;
    private final JsSdkBridge bridge;
    private CmsPageListener pageListener;

    public CmsWebViewClient(Activity activity, JsSdkBridge bridge, CmsPageListener pageListener) {
        this.activity = activity;
        this.bridge = bridge;
        this.pageListener = pageListener;
    }

    public void setPageListener(CmsPageListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return bridge != null && bridge.handleJsCall(url) || url.startsWith("cloudjs://");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A finishing activity gets no callback.
        if (pageListener != null && !activity.isFinishing()) {
            // The client must only be set on a CmsWebView, or this cast throws.
            pageListener.onPageFinished((CmsWebView) view, url);
        }
    }
}
