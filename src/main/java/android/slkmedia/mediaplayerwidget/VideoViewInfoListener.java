/*
 * Sends each player info event to the VideoView's two optional listeners: the playback listener
 * first, then the widget listener, which also receives the view itself as the source.
 */
package android.slkmedia.mediaplayerwidget;

import android.slkmedia.mediaplayer.MediaPlayer;

final class VideoViewInfoListener implements MediaPlayer.OnInfoListener {
    final VideoView videoView;

    VideoViewInfoListener(VideoView vv) {
        this.videoView = vv;
    }

    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        if(this.videoView.listener != null) {
            this.videoView.listener.onInfo(what, extra);
        }

        if(this.videoView.widgetListener != null) {
            this.videoView.widgetListener.onInfo(this.videoView, what, extra);
        }

        return true;
    }
}
