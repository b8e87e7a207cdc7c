package com.zalnera.sdk;

/**
 * Stand-in for the PPTV media engine's Java bridge (native, not available here). The engine serves
 * streams from a local HTTP/RTSP port; no engine runs here, so there is no port (0)
 * and no engine to tell a status (setStatus).
 */
public class MediaSDK {

	/** Told when the engine is done with a download. */
	public interface Download_Callback {
		void invoke(long code);
	}

	/** Set once the engine reported a finished download. */
	public static boolean a;

	public static short getPort(String protocol) {
		return 0;
	}

	public static void setStatus(String module, String key, String value) {
	}
}
