/*
 * Hashes text (as UTF-8) or bytes with MD5 into 32 lowercase hex characters, returning null if the
 * digest cannot be made; null text throws.
 */
package com.zalnera.android.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** 32位小写 MD5 */
public class MD5Utils {
	public static String MD5_32(String text) {
		return MD5_32(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String MD5_32(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				// & 0xff and %02x give two digits per byte: -1 becomes "ff" and 5 becomes "05".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
