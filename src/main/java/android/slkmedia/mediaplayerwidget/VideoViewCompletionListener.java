/*
 * Relays the media player's completion event to the owning VideoView's listener, and drops the
 * event silently when no listener has been set on the view.
 */
package android.slkmedia.mediaplayerwidget;

import android.slkmedia.mediaplayer.MediaPlayer;

final class VideoViewCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoView videoView;

    VideoViewCompletionListener(VideoView vv) {
        this.videoView = vv;
    }

    public final void onCompletion(MediaPlayer mp) {
        if(this.videoView.listener != null) {
            this.videoView.listener.onCompletion();
        }

    }
}
