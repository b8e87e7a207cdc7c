/*
 * Receives playback callbacks for a VideoTextureView and relays each one to the view's
 * videoViewListener when it is set. Info and seek-complete events also go to the optional
 * widgetListener, which is given the texture view as the source. Both fields are read at each
 * callback, so a listener swapped on the view applies from the next event.
 */
package android.slkmedia.mediaplayerwidget;

import android.slkmedia.mediaplayer.VideoViewListener;

final class VideoTextureViewListener implements VideoViewListener {
    final VideoTextureView textureView;

    VideoTextureViewListener(VideoTextureView textureView) {
        this.textureView = textureView;
    }

    public final void onBufferingUpdate(int percent) {
        if(this.textureView.videoViewListener != null) {
            this.textureView.videoViewListener.onBufferingUpdate(percent);
        }

    }

    public final void onCompletion() {
        if(this.textureView.videoViewListener != null) {
            this.textureView.videoViewListener.onCompletion();
        }

    }

    public final void onError(int what, int extra) {
        if(this.textureView.videoViewListener != null) {
            this.textureView.videoViewListener.onError(what, extra);
        }

    }

    public final void onInfo(int what, int extra) {
        if(this.textureView.videoViewListener != null) {
            this.textureView.videoViewListener.onInfo(what, extra);
        }

        // Runs after the playback listener, so the widget listener sees each info event second.
        if(this.textureView.widgetListener != null) {
            this.textureView.widgetListener.onInfo(this.textureView, what, extra);
        }

    }

    public final void onPrepared() {
        if(this.textureView.videoViewListener != null) {
            this.textureView.videoViewListener.onPrepared();
        }

    }

    public final void onVideoSizeChanged(int width, int height) {
        if(this.textureView.videoViewListener != null) {
            this.textureView.videoViewListener.onVideoSizeChanged(width, height);
        }

    }

    /**
     * The upper-case name matches the VideoViewListener method, while the widget listener's method
     * is called onSeekComplete.
     */
    public final void OnSeekComplete() {
        if(this.textureView.videoViewListener != null) {
            this.textureView.videoViewListener.OnSeekComplete();
        }

        if(this.textureView.widgetListener != null) {
            this.textureView.widgetListener.onSeekComplete(this.textureView);
        }

    }
}
