package com.zalnera.videoplayer.utils;

import com.zalnera.videoplayer.Vast.BaseBipLog;

/**
 * PPTV 的加 key 编码：与 bip 日志使用同一算法
 */
public class PPTVBase64Encoding {

	public static String encode(String str, String key) {
		// Output must match the bip log encoding, so both change together.
		return BaseBipLog.bipEncode(str, key);
	}
}
