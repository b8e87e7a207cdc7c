/*
 * Callbacks for an HTTP request's stages: start, bad url, file already present or newly saved,
 * status error, end.
 */
package com.zalnera.videoplayer.utils;

/**
 * HttpUtils.httpGet2 的过程回调
 */
public interface HttpListener {
	void doHttpStart();

	void urlError(String url);

	void saveFileExist(String path);

	void saveFileSuccess(String path);

	void httpStateError(int statusCode, Exception e);

	void doHttpEnd(int statusCode, String message);
}
