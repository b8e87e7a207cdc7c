package com.zalnera.sdk;

/**
 * Stand-in for the PPTV media engine's Java bridge (native, not available here). The engine serves
 * streams from a local HTTP/RTSP port; no engine runs here, so there is no port (0).
 */
public class MediaSDK {

	public static short getPort(String protocol) {
		return 0;
	}
}
