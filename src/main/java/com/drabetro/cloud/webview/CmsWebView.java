package com.drabetro.cloud.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the app's article pages: {@link #loadJavascript} runs a script ("javascript:..." or bare) in the
 * page; {@link #isLoadedFromUrl()} tells a page loaded from an address from one built from the article's HTML.
 */
public class CmsWebView extends WebView {
    private boolean loadedFromUrl;

    public CmsWebView(Context context) {
        super(context);
    }

    public CmsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadJavascript(String script) {
        // script must not be null. Strips one leading "javascript:" because evaluateJavascript
        // takes the bare script; the result is dropped.
        evaluateJavascript(script.startsWith("javascript:") ? script.substring("javascript:".length()) : script, null);
    }

    @Override
    public void loadUrl(String url) {
        // Set before the load starts, so isLoadedFromUrl is already right in the page callbacks.
        loadedFromUrl = true;
        super.loadUrl(url);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        loadedFromUrl = false;
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    /** Shows the page built from {@code data} (as {@link #loadDataWithBaseURL}). */
    public void loadHtmlData(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // Goes through the override, so the flag is cleared here too.
        loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public boolean isLoadedFromUrl() {
        return loadedFromUrl;
    }
}
