/*
 * Opens a plain URLConnection or creates an Apache HttpGet for a url, with no proxy or extra
 * headers added.
 */
package com.zalnera.videoplayer.utils;

import android.content.Context;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.client.methods.HttpGet;

/**
 * 联通免流量通道的连接：未订购免流服务时（没有号码），直接连接
 */
public class UnicomHttpUtil {

	/**
	 * A malformed url makes new URL throw MalformedURLException, an IOException; openConnection
	 * does not connect yet.
	 */
	public static URLConnection getConntion(String url, Context context) throws IOException {
		return new URL(url).openConnection();
	}

	public static HttpGet getHttpGet(String url, Context context) {
		return new HttpGet(url);
	}
}
