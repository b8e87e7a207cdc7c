/*
 * Runnable for the end of an ad run: it restores the program and destroys the ad state first, then
 * notifies the status listener and asks the play controller to play video, skipping either one
 * when it is null.
 */
package com.zalnera.videoplayer.Vast;

final class VastAdFinishTask implements Runnable {

    final VastAdController controller;

    VastAdFinishTask(final VastAdController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void run() {

        controller.restoreProgram();
        controller.adInfoManager.destroyAd();

        if (null != controller.statusListener) {
            controller.statusListener.onAdFinished();
        }

        if (null != controller.playController) {
            controller.playController.pleasePlayVideo();
        }
    }

}
