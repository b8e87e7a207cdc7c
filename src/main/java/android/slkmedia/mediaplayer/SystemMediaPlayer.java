/*
 * Adapts the platform android.media.MediaPlayer to the engine interface. The class is its own
 * listener for all seven platform callbacks. It relays each callback to the facade-level listener
 * stored for it, swapping the platform player argument for the owning facade. Its only state
 * beyond the platform player is mStartPos, which prepareAsyncWithStartPos sets and onPrepared
 * consumes. Methods for features the platform player lacks are empty or only log a warning, except
 * setMultiDataSource, which throws.
 */
package android.slkmedia.mediaplayer;

import android.content.Context;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * mediaPlayerMode 1 of the {@link MediaPlayer} facade: Android's own android.media.MediaPlayer. It plays one
 * source; multi-source lists, recording, rotation and GPU filters are the native engine's and are not done here.
 */
class SystemMediaPlayer implements MediaPlayerInterface, android.media.MediaPlayer.OnPreparedListener,
        android.media.MediaPlayer.OnErrorListener, android.media.MediaPlayer.OnInfoListener,
        android.media.MediaPlayer.OnCompletionListener, android.media.MediaPlayer.OnVideoSizeChangedListener,
        android.media.MediaPlayer.OnBufferingUpdateListener, android.media.MediaPlayer.OnSeekCompleteListener {
    private static final String TAG = "SystemMediaPlayer";

    /**
     * The facade is reported as mp to every listener, so app code never sees the platform player.
     */
    private final MediaPlayer mOwner;
    /**
     * Created along with this object. The platform player delivers its callbacks on the creating
     * thread's Looper, or on the main Looper when that thread has none.
     */
    private final android.media.MediaPlayer mPlayer = new android.media.MediaPlayer();
    /**
     * Holds a pending start position in ms, where 0 means none. For example,
     * prepareAsyncWithStartPos(30000) stores 30000; onPrepared then seeks to 30000 and resets the
     * field to 0, so a later prepareAsync starts from the beginning.
     */
    private int mStartPos = 0;

    private MediaPlayer.OnPreparedListener mOnPreparedListener = null;
    private MediaPlayer.OnErrorListener mOnErrorListener = null;
    private MediaPlayer.OnInfoListener mOnInfoListener = null;
    private MediaPlayer.OnCompletionListener mOnCompletionListener = null;
    private MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = null;
    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = null;
    private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = null;

    /**
     * Registering here wires the callbacks before any source is set. The facade's forwarder
     * arrives later through the setters.
     */
    SystemMediaPlayer(MediaPlayer owner) {
        mOwner = owner;
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnInfoListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnVideoSizeChangedListener(this);
        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setOnSeekCompleteListener(this);
    }

    @Override
    public void setSurface(Surface surface) {
        mPlayer.setSurface(surface);
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        mPlayer.setDisplay(sh);
    }

    @Override
    public void resizeSurface(Surface surface) {
        // the system player follows the surface's size itself
    }

    @Override
    public void resizeDisplay(SurfaceHolder sh) {
    }

    @Override
    public void setDataSource(Context context, Uri uri, int sourcetype) throws IOException {
        mPlayer.setDataSource(context, uri);
    }

    @Override
    public void setMultiDataSource(MediaSource[] mediaSources, int sourcetype) throws IOException {
        // Throws rather than returning quietly, so the caller learns that this engine can't play a
        // list. The facade lets the IOException propagate.
        throw new IOException("multi-source lists need the native player");
    }

    @Override
    public void setDataSource(String uri, int sourcetype) throws IOException {
        // sourcetype is ignored; the string goes straight to the platform player as a path or URL.
        mPlayer.setDataSource(uri);
    }

    @Override
    public void prepare() throws IOException {
        mPlayer.prepare();
    }

    @Override
    public void prepareAsync() {
        // Clears any start position left by an earlier prepareAsyncWithStartPos whose onPrepared
        // never came, so it cannot apply to this prepare.
        mStartPos = 0;
        mPlayer.prepareAsync();
    }

    @Override
    public void prepareAsyncWithStartPos(int startPos) {
        // A startPos of 0 or less means no seek, because onPrepared only seeks for values above 0.
        mStartPos = startPos;
        mPlayer.prepareAsync();
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnTimedTextListener(MediaPlayer.OnTimedTextListener listener) {
    }

    @Override
    public void enableRender(boolean bEnable) {
    }

    @Override
    public void start() {
        mPlayer.start();
    }

    @Override
    public void stop(boolean bResetState) {
        // The platform stop takes no flag, so bResetState has no effect here.
        mPlayer.stop();
    }

    @Override
    public void pause() {
        mPlayer.pause();
    }

    @Override
    public void seekTo(int msec) {
        mPlayer.seekTo(msec);
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public void setVolume(float volume) {
        // The single facade volume is applied to both the left and right channels.
        mPlayer.setVolume(volume, volume);
    }

    @Override
    public int getVideoWidth() {
        return mPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mPlayer.getVideoHeight();
    }

    @Override
    public int getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public void release() {
        mPlayer.release();
    }

    @Override
    public void reset() {
        mPlayer.reset();
    }

    @Override
    public void setPlayRate(float rate) {
        // PlaybackParams exists from API 23 onward. On older devices the rate is ignored without
        // any log message.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                // A rejected rate, or a call in the wrong player state, is logged instead of
                // thrown, so callers of setPlayRate never see an exception.
                mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(rate));
            } catch (IllegalStateException | IllegalArgumentException e) {
                Log.w(TAG, "setPlayRate: " + e.getMessage());
            }
        }
    }

    @Override
    public void seekToSource(int msec) {
        Log.w(TAG, "seekToSource needs the native player");
    }

    @Override
    public void backWardRecordAsync(String recordfile) {
        Log.w(TAG, "recording needs the native player");
    }

    @Override
    public void backWardForWardRecordStart() {
        Log.w(TAG, "recording needs the native player");
    }

    @Override
    public void backWardForWardRecordEndAsync(String recordfile) {
        Log.w(TAG, "recording needs the native player");
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        mPlayer.setWakeMode(context, mode);
    }

    @Override
    public void setVideoScalingMode(int mode) {
        try {
            // Facade mode 2 maps to crop-to-fill and every other mode maps to fit; for example,
            // mode 0 gives VIDEO_SCALING_MODE_SCALE_TO_FIT. Errors are logged, not thrown.
            mPlayer.setVideoScalingMode(mode == 2 ? android.media.MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                    : android.media.MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        } catch (IllegalStateException | IllegalArgumentException e) {
            Log.w(TAG, "setVideoScalingMode: " + e.getMessage());
        }
    }

    @Override
    public void setGPUImageFilter(int effect, String json) {
    }

    @Override
    public void setVideoRotationMode(int degrees) {
    }

    @Override
    public void onPrepared(android.media.MediaPlayer mp) {
        // The seek runs before the app hears onPrepared, so a start() from that listener begins at
        // the requested position. seekTo is asynchronous, so onSeekComplete also fires for this
        // seek.
        if (mStartPos > 0) {
            mPlayer.seekTo(mStartPos);
            mStartPos = 0;
        }
        if (mOnPreparedListener != null) mOnPreparedListener.onPrepared(mOwner);
    }

    @Override
    public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
        if (mOnErrorListener != null) mOnErrorListener.onError(mOwner, what, extra);
        // Returning true marks the error as handled, so the platform player does not follow it
        // with onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
        if (mOnInfoListener != null) mOnInfoListener.onInfo(mOwner, what, extra);
        return true;
    }

    @Override
    public void onCompletion(android.media.MediaPlayer mp) {
        if (mOnCompletionListener != null) mOnCompletionListener.onCompletion(mOwner);
    }

    @Override
    public void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height) {
        if (mOnVideoSizeChangedListener != null) mOnVideoSizeChangedListener.onVideoSizeChanged(mOwner, width, height);
    }

    @Override
    public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
        if (mOnBufferingUpdateListener != null) mOnBufferingUpdateListener.onBufferingUpdate(mOwner, percent);
    }

    @Override
    public void onSeekComplete(android.media.MediaPlayer mp) {
        if (mOnSeekCompleteListener != null) mOnSeekCompleteListener.onSeekComplete(mOwner);
    }
}
