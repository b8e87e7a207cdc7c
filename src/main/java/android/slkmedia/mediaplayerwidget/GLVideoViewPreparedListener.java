/*
 * Passes the media player's prepared event to the owning GLVideoView's listener, and skips it when
 * that listener is null.
 */
package android.slkmedia.mediaplayerwidget;

import android.slkmedia.mediaplayer.MediaPlayer;

final class GLVideoViewPreparedListener implements MediaPlayer.OnPreparedListener {
    final GLVideoView view;

    GLVideoViewPreparedListener(GLVideoView view) {
        this.view = view;
    }

    public final void onPrepared(MediaPlayer mp) {
        if(this.view.listener != null) {
            this.view.listener.onPrepared();
        }

    }
}
