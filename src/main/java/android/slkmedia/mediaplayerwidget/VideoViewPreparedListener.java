/*
 * Passes the media player's prepared event to the owning VideoView's listener, and skips it when
 * that listener is null.
 */
package android.slkmedia.mediaplayerwidget;

import android.slkmedia.mediaplayer.MediaPlayer;

final class VideoViewPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoView videoView;

    VideoViewPreparedListener(VideoView vv) {
        this.videoView = vv;
    }

    public final void onPrepared(MediaPlayer mp) {
        if(this.videoView.listener != null) {
            this.videoView.listener.onPrepared();
        }

    }
}
