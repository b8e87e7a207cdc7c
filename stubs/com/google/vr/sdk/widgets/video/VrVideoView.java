package com.google.vr.sdk.widgets.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.google.vr.sdk.widgets.common.VrWidgetView;

import java.io.IOException;

/**
 * Stand-in for the Google VR SDK's VrVideoView (not served; a native 360° video renderer): keeps the loaded
 * video and its options and the play state (playing, position) and answers the listener: a load succeeds once
 * the main thread runs again (an empty address fails), a tap is a click, a display mode change is told. No frame
 * is decoded or drawn, so the duration stays unknown (0).
 */
public class VrVideoView extends VrWidgetView {
    public static class Options {
        public static final int FORMAT_DEFAULT = 1;
        public static final int FORMAT_HLS = 2;
        public static final int TYPE_MONO = 1;
        public static final int TYPE_STEREO_OVER_UNDER = 2;
        public int inputFormat = FORMAT_DEFAULT;
        public int inputType = TYPE_MONO;
    }

    private VrVideoEventListener listener;
    private Uri video;
    private Options options;
    private boolean playing;
    private long position;

    public VrVideoView(Context context) {
        this(context, null);
    }

    public VrVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    public void setEventListener(VrVideoEventListener listener) {
        this.listener = listener;
    }

    public void loadVideo(Uri uri, Options options) throws IOException {
        video = uri;
        this.options = options;
        playing = false;
        position = 0;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (video == null || video.toString().isEmpty()) {
                    listener.onLoadError("no video");
                } else {
                    listener.onLoadSuccess();
                }
            }
        });
    }

    public Uri getVideo() {
        return video;
    }

    public Options getOptions() {
        return options;
    }

    /**
     * Only a flag: nothing plays, so the position stays put and no frame or completion event
     * comes.
     */
    public void playVideo() {
        playing = true;
    }

    public void pauseVideo() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(long positionMs) {
        position = positionMs;
    }

    public long getCurrentPosition() {
        return position;
    }

    /**
     * Always 0; the SDK's view gives the video's length.
     */
    public long getDuration() {
        return 0;
    }

    @Override
    protected void onDisplayModeChanged(int mode) {
        if (listener != null) {
            listener.onDisplayModeChanged(mode);
        }
    }
}
