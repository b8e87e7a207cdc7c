/*
 * Forwards the what and extra codes of player errors to the GLVideoView's listener, if one is set.
 */
package android.slkmedia.mediaplayerwidget;

import android.slkmedia.mediaplayer.MediaPlayer;

final class GLVideoViewErrorListener implements MediaPlayer.OnErrorListener {
    final GLVideoView view;

    GLVideoViewErrorListener(GLVideoView view) {
        this.view = view;
    }

    public final boolean onError(MediaPlayer mp, int what, int extra) {
        if(this.view.listener != null) {
            this.view.listener.onError(what, extra);
        }

        // The error is always reported as handled, even when no listener received it.
        return true;
    }
}
