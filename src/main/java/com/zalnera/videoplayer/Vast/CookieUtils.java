/*
 * Bridges HTTP requests and the Android CookieManager. It stores cookies from a response or a raw
 * string under a URL, and reads them back to add a Cookie header to an HttpGet or URLConnection or
 * to parse out a single value. Each method creates the CookieSyncManager instance for the context
 * before using CookieManager.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.zalnera.videoplayer.utils.LogUtils;

import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * cookie utils
 * 
 */
public class CookieUtils {
	public static void setCookie(Context context, String url, HttpResponse response) {
		Header[] headers = response.getAllHeaders();
		for (Header header : headers) {
			// Header names are compared ignoring case, and every matching header is stored
			// separately.
			if ("set-cookie".equalsIgnoreCase(header.getName())) {
				CookieUtils.setCookie(context, url, header.getValue());
			}
		}
	}

	public static void setCookie(Context context, String url, String cookieStr) {
		LogUtils.debug("cookie:" + cookieStr);
		if (TextUtils.isEmpty(cookieStr)) {
			return;
		}

		CookieSyncManager.createInstance(context);
		CookieManager.getInstance().setCookie(url, cookieStr);
	}

	public static String getCookie(Context context, String url, HttpGet httpGet) {
		CookieSyncManager.createInstance(context);
		String cookie = CookieManager.getInstance().getCookie(url);
		LogUtils.debug("cookie:" + cookie);
		if (!TextUtils.isEmpty(cookie)) {
			httpGet.addHeader("Cookie", cookie);
		}
		// Returns the cookie even when it is null or empty, in which case no header was added.
		return cookie;
	}

	public static void setCookieInConnection(Context context, String url, URLConnection urlConnection) {

		CookieSyncManager.createInstance(context);
		String cookie = CookieManager.getInstance().getCookie(url);
		LogUtils.debug("cookie:" + cookie);
		if (!TextUtils.isEmpty(cookie)) {
			urlConnection.setRequestProperty("Cookie", cookie);
		}
	}

	public static String getCookieByKey(Context context, String url, String key) {
		try {
			CookieSyncManager.createInstance(context);
			String cookie = CookieManager.getInstance().getCookie(url);
			Map<String, String> map = convertCookieMap(cookie);
			// Null when the key is absent; any exception yields an empty string instead.
			return map.get(key);
		} catch (Exception e) {
			LogUtils.error("get cookie fails: " + e.getMessage());
			return "";
		}
	}

	public static Map<String, String> convertCookieMap(String cookie) {
		Map<String, String> map = new HashMap<String, String>();
		if (TextUtils.isEmpty(cookie))
			return map;
		String[] elements = cookie.split(";");
		for (int i = 0; i < elements.length; i++) {
			String element = elements[i];
			String[] item = element.split("=");
			// Only pieces with exactly one '=' are kept, and a later duplicate name overwrites an
			// earlier one: 'a=1; b=2; c=x=y; d' gives a=1 and b=2.
			if (item.length == 2) {
				map.put(item[0].trim(), item[1].trim());
			}
		}
		return map;
	}

}
