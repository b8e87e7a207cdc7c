/*
 * Completes a download task once the streaming SDK answers. The reply fills the DownloadInfo of
 * the task at taskIndex in the SDK's mDownloadTasks with the play URL and play info, and the
 * parsed BoxPlay supplies the title. The task is then handed to DownloadManager with that holder's
 * listener and the autoStart flag. Failures are reported as code 111 to the listener given at
 * construction, which is a different listener from the holder's.
 */
package com.zalnera.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.zalnera.download.extend.DownloadManager;
import com.zalnera.download.extend.IDownloadListener;
import com.zalnera.download.provider.DownloadInfo;
import com.zalnera.streamingsdk.PPStreamingSDK;
import com.ixraren.qos.xml.BoxPlay2;
import com.zalnera.videoplayer.utils.LogUtils;

final class DownloadOpenCallback implements PPStreamingSDK.Streaming_Callback {
	private final DownloadBipHelper downloadHelper;
	private final IDownloadListener listener;
	private final int taskIndex;
	private final Context context;
	private final boolean autoStart;
	final PPTVSdk sdk;

	DownloadOpenCallback(PPTVSdk this_, DownloadBipHelper downloadBipHelper,
			IDownloadListener listener, int index, Context context,
			boolean autoStart) {
		sdk = this_;
		downloadHelper = downloadBipHelper;
		this.listener = listener;
		taskIndex = index;
		this.context = context;
		this.autoStart = autoStart;
	}

	@Override
	public void invoke(long handle, long error,
			PPStreamingSDK.ResponseInfo responseInfo, Object userdata) {
		LogUtils.error("openStreaming handle=" + handle + ", error=" + error);
		// The streaming session is closed before the reply is checked, so it is closed on the
		// failure returns as well as on the success path.
		downloadHelper.closeStreamSDK();// 关闭StreamingSDK
		if (null == responseInfo || 0 == handle
				|| TextUtils.isEmpty(responseInfo.playInfo) 
				|| TextUtils.isEmpty(responseInfo.playUrl)) {
			listener.onFailure(taskIndex, 111);
			return;
		}
		/*
		 * 获取播单信息及解析
		 */
		BoxPlay2 boxPlay = PPTVSdk.getBoxPlay(context, responseInfo.playInfo);
		DownloadInfo downloadInfo = sdk.mDownloadTasks.get(taskIndex).getInfo();
		LogUtils.error("downloadInfo.playUrl = " + responseInfo.playUrl);
		// The URL and play info are written before the channel check, so they stay on the
		// DownloadInfo even when the task then fails with 111.
		downloadInfo.channelPlaycode = responseInfo.playUrl;
		downloadInfo.playInfo = responseInfo.playInfo;
		if (null == boxPlay || null == boxPlay.channel) {
			LogUtils.error("mBoxPlay is null or mBoxPlay.channel is null");
			listener.onFailure(taskIndex, 111);
			return;
		}
		downloadInfo.mTitle = boxPlay.channel.name;
		LogUtils.error("total size=" + downloadInfo.mTotalBytes / 1024);
		downloadInfo.mMimeType = "video/mp4";

		IDownloadListener mListener = sdk.mDownloadTasks.get(taskIndex).getListener();
		DownloadManager.getInstance(context).addTask(downloadInfo, 
				mListener, autoStart);
	}

}
