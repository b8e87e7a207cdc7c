/*
 * Forwards the player's buffering percentage unchanged to the owning VideoView's listener, and
 * drops the update when no listener is set.
 */
package android.slkmedia.mediaplayerwidget;

import android.slkmedia.mediaplayer.MediaPlayer;

final class VideoViewBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    final VideoView videoView;

    VideoViewBufferingListener(VideoView vv) {
        this.videoView = vv;
    }

    public final void onBufferingUpdate(MediaPlayer mp, int percent) {
        if(this.videoView.listener != null) {
            this.videoView.listener.onBufferingUpdate(percent);
        }

    }
}
