/*
 * Runnable that closes the ad web view in the controller's activity, sets webViewShowing to the
 * opposite of whether a view was removed, and logs the result.
 */
package com.zalnera.videoplayer.Vast;

import android.app.Activity;

import com.zalnera.videoplayer.utils.LogUtils;

final class CloseAdWebViewTask implements Runnable {

    final VastAdController controller;

    CloseAdWebViewTask(final VastAdController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void run() {

        final boolean removed = AdWebView.closeAdWebView((Activity) controller.context);

        controller.webViewShowing = !removed;

        LogUtils.error("closeAdWebView: " + removed);
    }
}
