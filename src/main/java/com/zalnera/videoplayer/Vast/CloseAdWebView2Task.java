/*
 * Runnable that closes the ad web view for the controller's activity, passing the given flag, then
 * sets webViewShowing to the opposite of whether a removal was reported.
 */
package com.zalnera.videoplayer.Vast;

import android.app.Activity;

import com.zalnera.videoplayer.utils.LogUtils;

final class CloseAdWebView2Task implements Runnable {

	private final boolean closeFlag;
	final VastAdController controller;

	CloseAdWebView2Task(final VastAdController controller,
			final boolean closeFlag) {
		super();
		this.controller = controller;
		this.closeFlag = closeFlag;
	}

	@Override
	public final void run() {

		// controller.context must be an Activity here, or the cast throws ClassCastException.
		final boolean removed = AdWebView.closeAdWebView2(
				(Activity) controller.context, closeFlag);
		controller.webViewShowing = !removed;

		LogUtils.error("closeAdWebView2: " + removed);
	}

}
