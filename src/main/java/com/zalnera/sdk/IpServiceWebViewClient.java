/*
 * Logs a WebView's progress and then hands control back to the default client. When a page
 * finishes, it logs the URL. On a load error, it logs the error code, the description and the
 * failing URL, then lets the default WebViewClient behavior run.
 */
package com.zalnera.sdk;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalnera.videoplayer.utils.LogUtils;

final class IpServiceWebViewClient extends WebViewClient {
	final PPTVSdk sdk;
	
	IpServiceWebViewClient(PPTVSdk this_) {
		sdk = this_;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		LogUtils.error("requestIpService onPageFinished url =" + url);
		super.onPageFinished(view, url);
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {   
		LogUtils.error("requestIpService onReceivedError errorCode ="
				+ errorCode + ",description =" + description + ",failingUrl ="
				+ failingUrl);            
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
}
