/*
 * Runnable that plays a video ad on the UI thread: it passes the ad url to the listener's
 * controller's playController, or does nothing when that controller is null.
 */
package com.zalnera.videoplayer.Vast;

/**
 * 在界面线程中让播放器播放视频广告
 */
final class VastAdUrlTask implements Runnable {
	final VastAdUrlListener listener;
	private final String adUrl;

	VastAdUrlTask(VastAdUrlListener listener, String adUrl) {
		this.listener = listener;
		this.adUrl = adUrl;
	}

	@Override
	public void run() {
		if (listener.controller.playController != null) {
			listener.controller.playController.prepareToPlayVideoAd(adUrl);
		}
	}
}
