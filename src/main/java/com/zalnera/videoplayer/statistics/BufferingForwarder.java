/*
 * Forwards each buffering percentage from the player to the helper's downloadMonitor, and does
 * nothing while that monitor is null.
 */
package com.zalnera.videoplayer.statistics;

import com.zalnera.videoplayer.BaseMediaPlayer;

final class BufferingForwarder implements BaseMediaPlayer.OnBufferingUpdateListener {
    BufferingForwarder(DACHelper dacHelper) {
        this.helper = dacHelper;
    }

    @Override
    public final void onBufferingUpdate(BaseMediaPlayer mediaPlayer, int percent) {
        if (helper.downloadMonitor != null) {
            helper.downloadMonitor.onProgress(percent);
        }
    }

    final DACHelper helper;
}
