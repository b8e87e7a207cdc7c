/*
 * Sends each player info event to the GLVideoView's two optional listeners: the playback listener
 * first, then the widget listener, which also receives the view itself.
 */
package android.slkmedia.mediaplayerwidget;

import android.slkmedia.mediaplayer.MediaPlayer;

final class GLVideoViewInfoListener implements MediaPlayer.OnInfoListener {
    final GLVideoView view;

    GLVideoViewInfoListener(GLVideoView view) {
        this.view = view;
    }

    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        if(this.view.listener != null) {
            this.view.listener.onInfo(what, extra);
        }

        if(this.view.widgetListener != null) {
            this.view.widgetListener.onInfo(this.view, what, extra);
        }

        return true;
    }
}
