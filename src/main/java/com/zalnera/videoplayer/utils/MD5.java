/*
 * Lowercase hex MD5 of a UTF-8 string or of a file's contents; both log and return null when
 * hashing or reading fails.
 */
package com.zalnera.videoplayer.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5 {

	/** 字符串的32位小写 MD5 */
	public static String MD5_32(String str) {
		try {
			return toHex(MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8")));
		} catch (Exception e) {
			LogUtils.error("MD5_32: " + e);
			return null;
		}
	}

	/** 文件内容的32位小写 MD5，读取失败返回 null */
	public static String MD5_32(File file) {
		// Reads 8 KB at a time so a large file is never loaded whole; try-with-resources closes
		// the stream on every path.
		try (InputStream in = new FileInputStream(file)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			return toHex(digest.digest());
		} catch (Exception e) {
			LogUtils.error("MD5_32: " + e);
			return null;
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff stops negative bytes from sign-extending, so each byte gives
			// exactly two digits, e.g. -1 becomes "ff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
