/*
 * Handles the streaming SDK's reply when a stream is opened for a DLNA device. A failed reply
 * reports code 2 to the DMC listener. Otherwise the play info is parsed into the SDK's BoxPlay,
 * its definition list fills mFtList, and BipHelper.s_ft follows the URL's definition. The URL is
 * then set on the device and played.
 */
package com.zalnera.sdk;

import android.text.TextUtils;

import com.zalnera.dlna.DLNASdkUIReceiver;
import com.zalnera.streamingsdk.PPStreamingSDK;
import com.zalnera.videoplayer.utils.LogUtils;

final class DmcOpenCallback implements PPStreamingSDK.Streaming_Callback {
	private final String deviceId;
	final PPTVSdk sdk;
	
	DmcOpenCallback(PPTVSdk this_, String dId) {
		sdk = this_;
		deviceId = dId;
	}

	@Override
	public final void invoke(long handle, long error, PPStreamingSDK.ResponseInfo responseInfo, Object userdata) {
		// TextUtils.isEmpty is used here, so an empty string fails these checks just as null does,
		// unlike the null-only checks of the next-stream callback.
		if (0 == handle || error != 0 || null == responseInfo
				|| TextUtils.isEmpty(responseInfo.bipInfo)
				|| TextUtils.isEmpty(responseInfo.playInfo) 
				|| TextUtils.isEmpty(responseInfo.playUrl)) {
			LogUtils.error("invoke error=" + error);
			if (null != sdk.mDmcListener) {
				sdk.mDmcListener.onSetUrl(deviceId, 2L);
			}
			return;
		}

		/*
		 * 获取播单信息及解析
		 */
		sdk.mBoxPlay = PPTVSdk.getBoxPlay(sdk.mDlnaContext, responseInfo.playInfo);
		if (null == sdk.mBoxPlay || null == sdk.mBoxPlay.dtList) {
			LogUtils.error("getBoxPlay error");
			sdk.handleStreamingError(responseInfo);
			return;
		}

		/*
		 * 解析清晰度数据
		 */
		sdk.mFtList.clear();
		for (int i=0; i<sdk.mBoxPlay.dtList.size(); i++) {
			int ft = sdk.mBoxPlay.dtList.get(i).ft;
			// Definitions 5 and 6 are never added, so mFtList holds only the remaining entries, in
			// dtList order.
			if (ft != 5 && ft != 6) {
				sdk.mFtList.add(ft);
			}
		}

		int default_ft = sdk.parseVideoUrlFt(responseInfo.playUrl);
		LogUtils.error("default_ft=" + default_ft + ", user_ft=" + BipHelper.s_ft);
		// A negative parse result keeps the previous s_ft, so a URL with no readable definition
		// leaves the earlier choice in place.
		BipHelper.s_ft = (default_ft >= 0) ? default_ft : BipHelper.s_ft;

		LogUtils.error("openStreaming handle=" + handle + ", error=" + error
				+ ", playUrl=" + responseInfo.playUrl);
		DLNASdkUIReceiver.DMC_SetUri(sdk.mDlnaContext, deviceId, responseInfo.playUrl);
		DLNASdkUIReceiver.DMC_Play(sdk.mDlnaContext, deviceId);
	}
}
