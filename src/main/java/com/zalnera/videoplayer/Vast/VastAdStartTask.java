/*
 * Runnable that moves the controller on to its next ad by calling playNextAd.
 */
package com.zalnera.videoplayer.Vast;

final class VastAdStartTask implements Runnable {

	final VastAdController controller;

	VastAdStartTask(final VastAdController controller) {
		super();
		this.controller = controller;
	}

	@Override
	public final void run() {
		controller.playNextAd();
	}

}
