/*
 * Handles the streaming SDK's reply for opening a stream in the player, prepares the player, and
 * posts the reply to the SDK handler as message 1000. The checks run in order. A video view in
 * play state 10 returns with no cleanup. An invalid reply, a missing context or view, a positive
 * bip error code, or an unparsable BoxPlay each call handleStreamingError and close the streaming
 * session. On success, BipHelper's shared fields, the SDK's BoxPlay and mFtList, and the video
 * player's QoS, seek and timing fields are set before the message is sent.
 */
package com.zalnera.sdk;

import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zalnera.streamingsdk.PPStreamingSDK;
import com.zalnera.videoplayer.statistics.DACParam;
import com.zalnera.videoplayer.statistics.DacPlayBackInfo;
import com.zalnera.videoplayer.utils.LogUtils;
import com.zalnera.videoplayer.utils.ParseUtil;
import com.zalnera.videoplayer.utils.UtilMethod;

final class OpenStreamingCallback implements PPStreamingSDK.Streaming_Callback {
	final PPTVSdk sdk;
	
	OpenStreamingCallback(PPTVSdk this_) {
		sdk = this_;
	}

	@Override
	public final void invoke(long handle, long error, PPStreamingSDK.ResponseInfo responseInfo, Object userdata) {
		LogUtils.error("invoke: handle=" + handle + ", error=" + error
				+ ", " + "mPlayContext=" + sdk.mPlayContext);
		
		if (null != sdk.mVideoView && sdk.mVideoView.getPlayState() == 10) {
			Log.e("TAG", "PPTVSdk play return");
			return;
		}

		if (0 == handle || error != 0 || null == responseInfo
				|| null == responseInfo.bipInfo || null == responseInfo.playInfo
				|| null == responseInfo.playUrl) {
			LogUtils.error("openStreaming error=" + error);
			sdk.handleStreamingError(responseInfo);
			BipHelper.closeStreamSDK();
			return;
		}

		if (null == sdk.mPlayContext || null == sdk.mVideoView) {
			LogUtils.error("mPlayContext is null or mVideoView is null");
			sdk.handleStreamingError(null);
			BipHelper.closeStreamSDK();
			return;				
		}
		
		DACParam dacParam = new DACParam(responseInfo.bipInfo);
		// Only a code that parses above zero counts as a bip error. The status listener hears of
		// it only when the listener exists and the code is non-empty, and cleanup runs in every
		// case.
		if (ParseUtil.parseInt(dacParam.errorcode) > 0) {
			// bip错误
			LogUtils.error("DACParam error=" + dacParam.errorcode);
			if (null != sdk.mPlayerStatusListener) {
				if (null != dacParam.errorcode
						&& !dacParam.errorcode.equals("")) {
					sdk.sendDacForSdk(sdk.mPlayContext, dacParam);
					sdk.mPlayerStatusListener.dacPlaybackInfo = new DacPlayBackInfo(
							UtilMethod.getDacBaseInfo(sdk.mPlayContext));
					sdk.mPlayerStatusListener.onError(dacParam.errorcode);
				}
			}
			sdk.handleStreamingError(responseInfo);
			BipHelper.closeStreamSDK();
			return;
		}
		
		if (null != sdk.mPlayerStatusListener) {
			sdk.mPlayerStatusListener.dacParam = dacParam;
			sdk.mPlayerStatusListener.playStopPhase = 40;
		}

		/*
		 * 获取播单信息及解析
		 */
		if ("2".equalsIgnoreCase(BipHelper.s_cp)
				|| "3".equalsIgnoreCase(BipHelper.s_cp)) {
			if (responseInfo.playUrl.startsWith("rtmp://")) {
				BipHelper.s_playType = PlayType.LIVE;
			} else {
				BipHelper.s_playType = PlayType.VOD;
			}
		} else {
			String type = Uri.parse(responseInfo.playUrl).getQueryParameter(
					"type");
			if (type != null && !type.isEmpty()) {
				if (type.equalsIgnoreCase("ppvod2")) {
					BipHelper.s_playType = PlayType.VOD;
				} else if (type.equalsIgnoreCase("zalnera3")) {
					BipHelper.s_playType = PlayType.LIVE;
				}
			}
		}

		sdk.mBoxPlay = PPTVSdk.getBoxPlay(sdk.mPlayContext, responseInfo.playInfo);
		if (null == sdk.mBoxPlay || null == sdk.mBoxPlay.dtList) {
			LogUtils.error("getBoxPlay error");
			sdk.handleStreamingError(responseInfo);
			BipHelper.closeStreamSDK();
			return;
		}

		/*
		 * 解析清晰度数据
		 */
		sdk.mFtList.clear();
		// Here definitions come from fts rather than dtList, and a null fts leaves mFtList empty.
		// Definitions 5 and 6 are skipped as on the DLNA path.
		if (sdk.mBoxPlay.fts != null) {
			for (int i = 0; i < sdk.mBoxPlay.fts.size(); i++) {
				int ft = sdk.mBoxPlay.fts.get(i);
				if (ft != 5 && ft != 6) {
					sdk.mFtList.add(ft);
				}
			}
		}

		int default_ft = sdk.parseVideoUrlFt(responseInfo.playUrl);
		LogUtils.error("default_ft=" + default_ft + ", user_ft=" + BipHelper.s_ft);
		BipHelper.s_ft = (default_ft >= 0) ? default_ft : BipHelper.s_ft;
		/*
		 * 是否使用用户自定义cid
		 */
		if (TextUtils.isEmpty(BipHelper.s_cid)) {
			BipHelper.s_cid = sdk.mBoxPlay.channel.id;
		}
		UtilMethod.setPlayInfo(responseInfo.playInfo);
		sdk.mVideoView.QosInit(responseInfo.playInfo);
		sdk.mVideoView.getVideoPlayer().mBoxPlay = sdk.mBoxPlay;
		sdk.mVideoView.getVideoPlayer().durFromClickToUI = sdk.mClickTimer.getDuration();

		// s_seekTime is read in seconds and passed in milliseconds. For example, "90" forces a
		// seek to 90000, while zero or an unparsable value skips the forced seek.
		int forceSeekTo = ParseUtil.parseInt(BipHelper.s_seekTime);
		if (forceSeekTo > 0) {
			sdk.mVideoView.setForceSeekTo(forceSeekTo * 1000);
			sdk.mVideoView.getVideoPlayer().mSavePosition = true;
		}

		BipHelper.mSerialNum = PPTVSdk.getSerialNum(responseInfo.playUrl);
		/*
		 * 播放vod或live视频
		 */
		Message msg = sdk.mHandler.obtainMessage(1000);
		msg.obj = responseInfo;
		// Clearing pending 1000 messages first means only this latest reply is played.
		sdk.mHandler.removeMessages(1000);
		sdk.mHandler.sendMessage(msg);
	}
}
