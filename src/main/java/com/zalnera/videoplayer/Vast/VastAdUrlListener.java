/*
 * Receives the ad URL callback and, instead of acting on it directly, posts a VastAdUrlTask
 * carrying the URL through the controller's postRunnable.
 */
package com.zalnera.videoplayer.Vast;

final class VastAdUrlListener implements OnGetVideoAdUrlListener {

    final VastAdController controller;

    VastAdUrlListener(final VastAdController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void onGetVideoAdUrl(final String adUrl) {

        controller.postRunnable(new VastAdUrlTask(this, adUrl));
    }

}
