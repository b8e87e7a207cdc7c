package com.zalnera.streamingsdk;

import java.net.URLDecoder;

/**
 * Stand-in for the PPTV streaming engine's Java bridge (native libppbox, not available here).
 * Only the members called so far: decode() URL-decodes an encoded play string, closeStreaming()
 * closes nothing because this stand-in never opens a stream.
 */
public class PPStreamingSDK {

	public static class DecodeInfo {
		public String dst;
	}

	public static class CloseInfo {
		public int closeType;
		public String param;
	}

	public static void decode(String src, DecodeInfo info) {
		try {
			info.dst = src == null ? null : URLDecoder.decode(src, "UTF-8");
		} catch (Exception e) {
			info.dst = null;
		}
	}

	public static void closeStreaming(long handle, CloseInfo info) {
	}
}
