/*
 * Static wrappers around android.util.Log that always use one fixed tag.
 */
package com.zalnera.videoplayer.utils;

import android.util.Log;

/**
 * SDK 日志输出，统一使用 pptv_sdk 标签
 */
public class LogUtils {
	private static final String TAG = "pptv_sdk";

	public static void debug(String msg) {
		// String.valueOf logs a null message as the text "null".
		Log.d(TAG, String.valueOf(msg));
	}

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void error(String msg, Throwable tr) {
		Log.e(TAG, String.valueOf(msg), tr);
	}
}
