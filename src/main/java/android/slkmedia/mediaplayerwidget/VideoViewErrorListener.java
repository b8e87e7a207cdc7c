/*
 * Forwards the what and extra codes of player errors to the VideoView's listener, if one is set.
 */
package android.slkmedia.mediaplayerwidget;

import android.slkmedia.mediaplayer.MediaPlayer;

final class VideoViewErrorListener implements MediaPlayer.OnErrorListener {
    final VideoView videoView;

    VideoViewErrorListener(VideoView vv) {
        this.videoView = vv;
    }

    public final boolean onError(MediaPlayer mp, int what, int extra) {
        if(this.videoView.listener != null) {
            this.videoView.listener.onError(what, extra);
        }

        // The error is always reported as handled, even when no listener received it.
        return true;
    }
}
