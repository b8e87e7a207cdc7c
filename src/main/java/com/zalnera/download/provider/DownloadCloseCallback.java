/*
 * Callback handed to the media SDK for a download's close event; it only logs the reported code
 * with the owning thread's control value and title.
 */
package com.zalnera.download.provider;

import com.zalnera.sdk.MediaSDK;
import com.zalnera.videoplayer.utils.LogUtils;

final class DownloadCloseCallback implements MediaSDK.Download_Callback {
	final DownloadThread thread;

	DownloadCloseCallback(DownloadThread thread) {
		this.thread = thread;
	}

	@Override
	public final void invoke(long code) {
		LogUtils.error("download close call back == "+code+"  "+thread.downloadInfo.mControl+" "+thread.downloadInfo.mTitle);
	}
}
