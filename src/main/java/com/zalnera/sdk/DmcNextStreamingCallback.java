/*
 * Handles the streaming SDK's reply for the next stream on a DLNA device. A zero handle, a nonzero
 * error, or a missing bip info, play info or play URL goes to the SDK's shared error handler.
 * Otherwise the new play URL is sent through DMC_ChangeFt to the device given at construction.
 */
package com.zalnera.sdk;

import com.zalnera.dlna.DLNASdkUIReceiver;
import com.zalnera.streamingsdk.PPStreamingSDK;
import com.zalnera.videoplayer.utils.LogUtils;

final class DmcNextStreamingCallback implements PPStreamingSDK.Streaming_Callback {
	private final String deviceId;
	final PPTVSdk sdk;
	
	DmcNextStreamingCallback(PPTVSdk this_, String dId) {
		sdk = this_;
		deviceId = dId;
	}

	@Override
	public final void invoke(long handle, long error, PPStreamingSDK.ResponseInfo responseInfo, Object userdata) {
		LogUtils.error("DMC getNextStreaming handle=" + handle + ", error=" + error);
		if (0 == handle || error != 0 || null == responseInfo
				|| null == responseInfo.bipInfo || null == responseInfo.playInfo
				|| null == responseInfo.playUrl) {
			sdk.handleStreamingError(responseInfo);
			return;
		}

		DLNASdkUIReceiver.DMC_ChangeFt(sdk.mDlnaContext, deviceId, responseInfo.playUrl);
	}
}
