/*
 * Wires a MediaPlayer to this SurfaceView's surface. The holder callbacks record the surface and
 * attach it to any existing player, and initialize attaches a recorded surface to the new player.
 * Either order of surface creation and initialize therefore ends with the display set. Player
 * events go to listener objects built with this view. The WidgetView calls pass to the player, log
 * the exceptions they catch, and do nothing while no player exists.
 */
package android.slkmedia.mediaplayerwidget;

import android.content.Context;
import android.slkmedia.mediaplayer.MediaPlayer;
import android.slkmedia.mediaplayer.MediaSource;
import android.slkmedia.mediaplayer.VideoViewListener;
import android.slkmedia.mediaplayer.compatibility.CompatibilityClient;
import android.slkmedia.mediaplayer.nativehandler.OnNativeCrashListener;
import android.slkmedia.mediaplayerwidget.listener.WidgetListener;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;

/**
 * A SurfaceView that plays through a {@link MediaPlayer}: initialize(options) makes the player, the calls go to
 * it and its events come back to the {@link VideoViewListener}. The first start of the native player (mode 2)
 * also runs the hardware-decode compatibility test once.
 */
public class VideoView extends SurfaceView implements WidgetView, SurfaceHolder.Callback {
    private static final String TAG = "VideoView";
    /**
     * Static and shared by every instance. Both values are read only in initialize, so they must
     * be set before it runs.
     */
    private static String externalLibraryDirectory = null;
    private static OnNativeCrashListener mNativeCrashListener = null;

    VideoViewListener listener = null;
    WidgetListener widgetListener = null;
    private MediaPlayer mMediaPlayer = null;
    /**
     * Holds the surface between surfaceCreated and surfaceDestroyed and is null otherwise.
     * initialize reads it so a player made later still gets the display.
     */
    private SurfaceHolder mSurfaceHolder = null;
    /**
     * Defaults to 1. It is kept in the view so every player made by initialize gets the last mode
     * set.
     */
    private int mVideoScalingMode = 1;

    public VideoView(Context context) {
        super(context);
        // Every constructor registers this view as the holder callback, so surface events always
        // reach the player.
        getHolder().addCallback(this);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    public static void setExternalLibraryDirectory(String directory) {
        if (directory != null && !directory.isEmpty()) {
            externalLibraryDirectory = directory;
        }
    }

    public static void setOnNativeCrashListener(OnNativeCrashListener listener) {
        mNativeCrashListener = listener;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void initialize() {
        initialize(new MediaPlayer.MediaPlayerOptions());
    }

    @Override
    public void initialize(MediaPlayer.MediaPlayerOptions options) {
        // The compatibility test runs only for the private player mode, and before the player is
        // created.
        if (options.mediaPlayerMode == MediaPlayer.PRIVATE_MEDIAPLAYER_MODE) {
            CompatibilityClient.testOnce(getContext(), externalLibraryDirectory);
        }
        mMediaPlayer = new MediaPlayer(options, externalLibraryDirectory, mNativeCrashListener, 1);
        mMediaPlayer.setOnPreparedListener(new VideoViewPreparedListener(this));
        mMediaPlayer.setOnErrorListener(new VideoViewErrorListener(this));
        mMediaPlayer.setOnInfoListener(new VideoViewInfoListener(this));
        mMediaPlayer.setOnCompletionListener(new VideoViewCompletionListener(this));
        mMediaPlayer.setOnVideoSizeChangedListener(new VideoViewSizeChangedListener(this));
        mMediaPlayer.setOnBufferingUpdateListener(new VideoViewBufferingListener(this));
        mMediaPlayer.setOnSeekCompleteListener(new VideoViewSeekListener(this));
        mMediaPlayer.setScreenOnWhilePlaying(true);
        // Reapplies a mode that may have been set before this player existed.
        mMediaPlayer.setVideoScalingMode(mVideoScalingMode);
        // Covers a surface created before initialize, which surfaceCreated could not attach yet.
        if (mSurfaceHolder != null) {
            mMediaPlayer.setDisplay(mSurfaceHolder);
        }
    }

    @Override
    public void setListener(VideoViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setWidgetListener(WidgetListener listener) {
        this.widgetListener = listener;
    }

    /**
     * Each player call is skipped without a player. Caught exceptions are logged and not rethrown,
     * so callers see no failure.
     */
    @Override
    public void setDataSource(String path, int type) {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.setDataSource(path, type);
            } catch (IOException | IllegalStateException | IllegalArgumentException | SecurityException e) {
                Log.e(TAG, "setDataSource " + path, e);
            }
        }
    }

    @Override
    public void setMultiDataSource(MediaSource[] sources, int type) {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.setMultiDataSource(sources, type);
            } catch (IOException | IllegalStateException | IllegalArgumentException | SecurityException e) {
                Log.e(TAG, "setMultiDataSource", e);
            }
        }
    }

    @Override
    public void prepare() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.prepare();
            } catch (IOException | IllegalStateException e) {
                Log.e(TAG, "prepare", e);
            }
        }
    }

    @Override
    public void prepareAsync() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.prepareAsync();
            } catch (IllegalStateException e) {
                Log.e(TAG, "prepareAsync", e);
            }
        }
    }

    @Override
    public void prepareAsyncWithStartPos(int startPos) {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.prepareAsyncWithStartPos(startPos);
            } catch (IllegalStateException e) {
                Log.e(TAG, "prepareAsyncWithStartPos", e);
            }
        }
    }

    @Override
    public void start() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.start();
            } catch (IllegalStateException e) {
                Log.e(TAG, "start", e);
            }
        }
    }

    @Override
    public void pause() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.pause();
            } catch (IllegalStateException e) {
                Log.e(TAG, "pause", e);
            }
        }
    }

    @Override
    public void seekTo(int msec) {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.seekTo(msec);
            } catch (IllegalStateException e) {
                Log.e(TAG, "seekTo", e);
            }
        }
    }

    @Override
    public void seekToSource(int index) {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.seekToSource(index);
            } catch (IllegalStateException e) {
                Log.e(TAG, "seekToSource", e);
            }
        }
    }

    @Override
    public void stop(boolean keepLastFrame) {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop(keepLastFrame);
            } catch (IllegalStateException e) {
                Log.e(TAG, "stop", e);
            }
        }
    }

    @Override
    public void release() {
        // The field is cleared after release, so later calls and surface callbacks no longer touch
        // the released player.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public boolean isPlaying() {
        // Without a player these getters report false or 0.
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Override
    public int getCurrentPosition() {
        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public void setVolume(float volume) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(volume);
        }
    }

    @Override
    public void setPlayRate(float rate) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setPlayRate(rate);
        }
    }

    @Override
    public void setFilter(int filterType, String filterDir) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setGPUImageFilter(filterType, filterDir);
        }
    }

    @Override
    public void setVideoRotationMode(int mode) {
        if (mMediaPlayer != null) {
            // Unlike GLVideoView, the rotation is handed to the player itself, and the view keeps
            // no copy.
            mMediaPlayer.setVideoRotationMode(mode);
        }
    }

    @Override
    public void setVideoScalingMode(int mode) {
        // Stored even with no player, so the next initialize applies it.
        mVideoScalingMode = mode;
        if (mMediaPlayer != null) {
            mMediaPlayer.setVideoScalingMode(mode);
        }
    }

    @Override
    public void backWardRecordAsync(String outPutPath) {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.backWardRecordAsync(outPutPath);
            } catch (IllegalStateException e) {
                Log.e(TAG, "backWardRecordAsync", e);
            }
        }
    }

    @Override
    public void backWardForWardRecordStart() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.backWardForWardRecordStart();
            } catch (IllegalStateException e) {
                Log.e(TAG, "backWardForWardRecordStart", e);
            }
        }
    }

    @Override
    public void backWardForWardRecordEndAsync(String outPutPath) {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.backWardForWardRecordEndAsync(outPutPath);
            } catch (IllegalStateException e) {
                Log.e(TAG, "backWardForWardRecordEndAsync", e);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mMediaPlayer != null) {
            // Lets the player adapt its output when the surface's size or format changes.
            mMediaPlayer.resizeDisplay(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder stops a later initialize from attaching a destroyed surface.
        // setDisplay(null) then detaches the current player's output before the surface goes away.
        mSurfaceHolder = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }
}
