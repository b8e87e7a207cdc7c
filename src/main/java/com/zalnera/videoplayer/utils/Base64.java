/*
 * Thin static wrappers around android.util.Base64.
 */
package com.zalnera.videoplayer.utils;

/**
 * 不换行的 Base64，基于 android.util.Base64
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String str) {
		try {
			// DEFAULT accepts line breaks in the input; malformed input is logged and gives null
			// instead of an exception.
			return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			LogUtils.error("Base64.decode: " + e);
			return null;
		}
	}
}
