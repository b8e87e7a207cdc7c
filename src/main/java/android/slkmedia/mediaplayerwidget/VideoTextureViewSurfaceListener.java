/*
 * Keeps a VideoTextureView's surface, width and height fields in step with its TextureView surface
 * lifecycle, and passes each change to the view's surfaceHandler when one exists. Both
 * availability and destruction go through setSurfaceTexture; destruction passes a null surface and
 * a 0 by 0 size. A size change goes through resizeSurfaceTexture with the stored surface.
 */
package android.slkmedia.mediaplayerwidget;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

final class VideoTextureViewSurfaceListener implements TextureView.SurfaceTextureListener {
    final VideoTextureView textureView;

    VideoTextureViewSurfaceListener(VideoTextureView textureView) {
        this.textureView = textureView;
    }

    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The fields are cleared before the handler call, so the handler receives null and 0x0
        // rather than the old surface.
        this.textureView.surfaceTexture = null;
        this.textureView.width = 0;
        this.textureView.height = 0;
        if(this.textureView.surfaceHandler != null) {
            this.textureView.surfaceHandler.setSurfaceTexture(this.textureView.surfaceTexture, this.textureView.width, this.textureView.height);
        }

        // Returning true lets TextureView release the SurfaceTexture itself once this callback
        // returns.
        return true;
    }

    public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        this.textureView.width = width;
        this.textureView.height = height;
        if(this.textureView.surfaceHandler != null) {
            this.textureView.surfaceHandler.resizeSurfaceTexture(this.textureView.surfaceTexture, this.textureView.width, this.textureView.height);
        }

    }

    public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.textureView.surfaceTexture = surface;
        this.textureView.width = width;
        this.textureView.height = height;
        if(this.textureView.surfaceHandler != null) {
            this.textureView.surfaceHandler.setSurfaceTexture(this.textureView.surfaceTexture, this.textureView.width, this.textureView.height);
        }

    }
}
