/*
 * Passes the player's new video width and height unchanged to the owning VideoView's listener, and
 * drops the event when no listener is set.
 */
package android.slkmedia.mediaplayerwidget;

import android.slkmedia.mediaplayer.MediaPlayer;

final class VideoViewSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {
    final VideoView videoView;

    VideoViewSizeChangedListener(VideoView vv) {
        this.videoView = vv;
    }

    public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if(this.videoView.listener != null) {
            this.videoView.listener.onVideoSizeChanged(width, height);
        }

    }
}
