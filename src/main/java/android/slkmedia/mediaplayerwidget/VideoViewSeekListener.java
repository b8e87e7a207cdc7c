/*
 * Sends each seek-complete event to the VideoView's playback listener and then to its widget
 * listener, passing the view as the source to the widget listener; either listener may be null.
 */
package android.slkmedia.mediaplayerwidget;

import android.slkmedia.mediaplayer.MediaPlayer;

final class VideoViewSeekListener implements MediaPlayer.OnSeekCompleteListener {
    final VideoView videoView;

    VideoViewSeekListener(VideoView vv) {
        this.videoView = vv;
    }

    public final void onSeekComplete(MediaPlayer mp) {
        if(this.videoView.listener != null) {
            this.videoView.listener.OnSeekComplete();
        }

        if(this.videoView.widgetListener != null) {
            this.videoView.widgetListener.onSeekComplete(this.videoView);
        }

    }
}
