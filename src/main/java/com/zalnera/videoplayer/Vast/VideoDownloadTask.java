/*
 * Resolves a playable address for the ad's current media file and passes it to the listener. It
 * prefers a local copy found by url, else tries one download and looks again, and falls back to
 * the remote url if both fail.
 */
package com.zalnera.videoplayer.Vast;

/**
 * 取视频广告的播放地址：优先用已下载的本地文件，没有时再下载一次，仍失败则在线播放
 */
final class VideoDownloadTask implements Runnable {
	private final VastAdInfo adInfo;
	private final OnGetVideoAdUrlListener listener;

	VideoDownloadTask(VastAdController controller, VastAdInfo adInfo, OnGetVideoAdUrlListener listener) {
		this.adInfo = adInfo;
		this.listener = listener;
	}

	@Override
	public void run() {
		String url = adInfo.currentMediaFile.getUrl();
		String path = AdUtils.getAdPathInSdcardByUrl(url);
		if (path == null && AdUtils.downLoadFile(url)) {
			path = AdUtils.getAdPathInSdcardByUrl(url);
		}
		listener.onGetVideoAdUrl(path != null ? path : url);
	}
}
