/*
 * Runnable that passes one captured ad info to controller.showAd, so the show happens on whichever
 * thread runs the task.
 */
package com.zalnera.videoplayer.Vast;

final class VastAdInfoShowTask implements Runnable {

    private final VastAdInfo info;
    final VastAdController controller;

    VastAdInfoShowTask(final VastAdController controller, final VastAdInfo info) {
        super();
        this.controller = controller;
        this.info = info;
    }

    @Override
    public final void run() {

        controller.showAd(info);
    }

}
