/*
 * Keeps the ad web view on ordinary web pages: only http and https URLs load inside it, and any
 * other scheme is blocked. Load errors stop the page and blank it, and certificate errors cancel
 * the load; each callback also logs.
 */
package com.zalnera.videoplayer.Vast;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalnera.videoplayer.utils.LogUtils;

final class AdWebViewClient extends WebViewClient {

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view,
            final String url) {

        if (url == null) {
            return true;
        }

        final String urlLowerCase = url.toLowerCase().trim();

        if (urlLowerCase.startsWith("http://")) {
            return false;
        }

        if (urlLowerCase.startsWith("https://")) {
            return false;
        }

        // Returning true tells the WebView the URL was handled, so a null URL or any non-web
        // scheme simply does not load.
        return true;
    }
	
    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    	LogUtils.info("WebViewClient onReceivedError");
    	view.stopLoading();
    	view.clearView();
    }

    
    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    	LogUtils.info("WebViewClient onReceivedSslError");
    	// Cancelling refuses the page rather than proceeding past the certificate problem.
    	handler.cancel();
    }
    
    @Override
    public final void onPageFinished(WebView view, String url) {
    	super.onPageFinished(view,url);
    	LogUtils.info("WebViewClient onPageFinished");
    }
    
    final AdWebView adWebView;

    AdWebViewClient(final AdWebView adWebView) {
    	super();
        this.adWebView = adWebView;
    }
}
