package com.zalnera.videoplayer.utils;

import com.ixraren.qos.util.ParseUtil2;

/**
 * 空值安全的解析：parseInt/parseLong 与 QoS SDK 的 ParseUtil2 相同，另加 parseBoolean
 */
public class ParseUtil extends ParseUtil2 {

	public static boolean parseBoolean(String str) {
		// Trimmed first. Only "true" in any case or "1" are true; null and everything else are
		// false.
		return str != null && ("true".equalsIgnoreCase(str.trim()) || "1".equals(str.trim()));
	}
}
