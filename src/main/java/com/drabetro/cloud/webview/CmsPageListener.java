package com.drabetro.cloud.webview;

/** Told when a {@link CmsWebView}'s page has loaded; screens override what they need. */
public class CmsPageListener {
    /**
     * CmsWebViewClient calls it only while the activity is not finishing.
     */
    public void onPageFinished(CmsWebView view, String url) {
    }
}
