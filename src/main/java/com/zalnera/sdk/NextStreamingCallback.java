/*
 * Handles the streaming SDK's reply for the next stream in the player. Invalid replies go to the
 * SDK's error handler. Otherwise the play info is stored through UtilMethod and the whole reply is
 * posted to the SDK handler as message 2000.
 */
package com.zalnera.sdk;

import android.os.Message;

import com.zalnera.streamingsdk.PPStreamingSDK;
import com.zalnera.videoplayer.utils.LogUtils;
import com.zalnera.videoplayer.utils.UtilMethod;

final class NextStreamingCallback implements PPStreamingSDK.Streaming_Callback {
	final PPTVSdk sdk;
	NextStreamingCallback(PPTVSdk this_) {
		sdk = this_;
	}
	
	@Override
	public final void invoke(long handle, long error, PPStreamingSDK.ResponseInfo responseInfo, Object userdata) {
		LogUtils.error("getNextStreaming handle=" + handle + ", error=" + error);
		if (0 == handle || error != 0 || null == responseInfo
				|| null == responseInfo.bipInfo || null == responseInfo.playInfo
				|| null == responseInfo.playUrl) {
			sdk.handleStreamingError(responseInfo);
			return;
		}

		UtilMethod.setPlayInfo(responseInfo.playInfo);

		/*
		 * 播放vod或live视频
		 */
		Message msg = sdk.mHandler.obtainMessage(2000);
		msg.obj = responseInfo;
		// Pending 2000 messages are removed before sending, so only the newest reply stays queued
		// and an older one is not played after it.
		sdk.mHandler.removeMessages(2000);
		sdk.mHandler.sendMessage(msg);
	}
}
