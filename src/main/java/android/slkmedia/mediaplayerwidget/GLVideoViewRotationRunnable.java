/*
 * A runnable that, when run, maps a numeric mode to a GPUImage rotation and writes it to the
 * view's rotationMode field.
 */
package android.slkmedia.mediaplayerwidget;

import android.slkmedia.mediaplayer.gpuimage.GPUImageRotationMode;

final class GLVideoViewRotationRunnable implements Runnable {
    final GLVideoView view;
    final int mode;

    GLVideoViewRotationRunnable(GLVideoView view, int mode) {
        this.view = view;
        this.mode = mode;
    }

    public final void run() {
        // Mode 1 turns the image right, mode 2 turns it left and mode 3 turns it by 180 degrees.
        if(this.mode == 1) {
            this.view.rotationMode = GPUImageRotationMode.kGPUImageRotateRight;
        } else if(this.mode == 2) {
            this.view.rotationMode = GPUImageRotationMode.kGPUImageRotateLeft;
        } else if(this.mode == 3) {
            this.view.rotationMode = GPUImageRotationMode.kGPUImageRotate180;
        } else {
            // Any other mode, such as 0 or 7, falls back to no rotation.
            this.view.rotationMode = GPUImageRotationMode.kGPUImageNoRotation;
        }

    }
}
