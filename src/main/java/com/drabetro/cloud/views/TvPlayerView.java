package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The TV channel's player: plays a stream address and can switch to another ({@link #changeVideoPath}), at once
 * or ready to start.
 */
public class TvPlayerView extends VideoView {
    private String videoUrl;
    private boolean preparing;

    public TvPlayerView(Context context) {
        this(context, null);
    }

    public TvPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only a finished prepare clears the flag; a failed prepare leaves isPreparing true.
        setOnPreparedListener(player -> preparing = false);
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isPreparing() {
        return preparing;
    }

    /** Plays {@code url} from now on. */
    public void changeVideoPath(String url) {
        changeVideoPath(url, true);
    }

    /** Switches to {@code url}; starts it when {@code start}, else leaves it ready to start. */
    public void changeVideoPath(String url, boolean start) {
        videoUrl = url;
        // Set before setVideoPath, so isPreparing is already true while the new stream loads.
        preparing = true;
        setVideoPath(url);
        if (start) {
            // VideoView accepts start before it is prepared and plays once the stream is ready.
            start();
        }
    }
}
