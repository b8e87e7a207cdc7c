/*
 * Runnable that tells the player no ad exists, and does nothing when the controller has no play
 * controller.
 */
package com.zalnera.videoplayer.Vast;

/**
 * 没有可播的广告：在界面线程中通知播放器直接播放正片
 */
final class LoadFailedTask implements Runnable {
	final VastAdController controller;

	LoadFailedTask(VastAdController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		if (controller.playController != null) {
			controller.playController.isAdExist(false);
		}
	}
}
