/*
 * Callback that receives a successful stream's handle, play URL and boxplay info text.
 */
package com.zalnera.sdk;

/** 取流成功：流的句柄、播放地址和播放信息（boxplay） */
public interface OnStreamingListener {
	void onSuccessed(long handle, String playUrl, String playInfo);
}
