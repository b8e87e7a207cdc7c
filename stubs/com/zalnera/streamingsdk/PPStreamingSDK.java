package com.zalnera.streamingsdk;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.net.URLDecoder;

/**
 * Stand-in for the PPTV streaming engine's Java bridge (native libppbox, not available here).
 * The engine turns a play string into a playable stream address and the play server's boxplay document.
 * This stand-in reaches no play server: openStreaming() hands back the address the play string carries
 * (its decoded "encodeurl"), the boxplay document it was given (setPlayInfo) and its report of the request
 * (bipInfo: errorcode=0, the address's host and path), answering on the main
 * thread after it returned the stream's handle; without either it answers an error. decode() URL-decodes
 * an encoded play string; closeStreaming() has nothing to release.
 */
public class PPStreamingSDK {

	public interface Streaming_Callback {
		void invoke(long handle, long error, ResponseInfo info, Object userdata);
	}

	public static class ResponseInfo {
		public String bipInfo;
		public String playInfo;
		public String playUrl;
	}

	public static class DecodeInfo {
		public String dst;
	}

	public static class CloseInfo {
		public int closeType;
		public String param;
	}

	/** The engine could not give a stream (no address in the play string, or no boxplay document). */
	public static final long ERROR_NO_STREAM = 1;

	private static String playInfo;
	private static long lastHandle;

	/** The play server's boxplay document for the next streams (what the engine would have fetched). */
	public static synchronized void setPlayInfo(String boxplay) {
		playInfo = boxplay;
	}

	public static long openStreaming(String playUri, final Streaming_Callback callback, final Object userdata) {
		DecodeInfo address = new DecodeInfo();
		decode(Uri.parse(playUri).getQueryParameter("encodeurl"), address);
		final ResponseInfo info = new ResponseInfo();
		synchronized (PPStreamingSDK.class) {
			info.playInfo = playInfo;
		}
		info.playUrl = address.dst;
		// the engine's report of the request: no error, the address's host and path
		Uri stream = address.dst == null ? Uri.EMPTY : Uri.parse(address.dst);
		info.bipInfo = new Uri.Builder().scheme("pptv").authority("bip").appendQueryParameter("errorcode", "0")
				.appendQueryParameter("reqdomain", stream.getHost()).appendQueryParameter("requri", stream.getPath())
				.build().toString();
		final long error = info.playUrl == null || info.playInfo == null ? ERROR_NO_STREAM : 0;
		final long handle;
		synchronized (PPStreamingSDK.class) {
			handle = ++lastHandle;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.invoke(handle, error, error == 0 ? info : null, userdata);
			}
		});
		return handle;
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
