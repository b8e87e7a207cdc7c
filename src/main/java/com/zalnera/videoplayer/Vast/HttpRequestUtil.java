/*
 * Builds an HTTP client for ad requests, attaching the URL's cookies to the request and setting
 * ten-second connect and read timeouts.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;

import com.zalnera.videoplayer.utils.HttpUtils;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * 广告请求的 HttpClient：带上该地址的 cookie，限定超时
 */
@SuppressWarnings("deprecation")
class HttpRequestUtil {
	private static final int TIMEOUT = 10 * 1000;

	static HttpClient getHttpClient(Context context, String url, HttpGet httpGet) {
		CookieUtils.getCookie(context, url, httpGet);
		HttpClient client = url.startsWith("https://") ? HttpUtils.getNewHttpsClient() : new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
		HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
		return client;
	}
}
