/*
 * Relays the media player's completion event to the owning GLVideoView's listener, and drops the
 * event silently when no listener has been set on the view.
 */
package android.slkmedia.mediaplayerwidget;

import android.slkmedia.mediaplayer.MediaPlayer;

final class GLVideoViewCompletionListener implements MediaPlayer.OnCompletionListener {
    final GLVideoView view;

    GLVideoViewCompletionListener(GLVideoView view) {
        this.view = view;
    }

    public final void onCompletion(MediaPlayer mp) {
        if(this.view.listener != null) {
            this.view.listener.onCompletion();
        }

    }
}
