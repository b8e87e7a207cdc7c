/*
 * Wraps one of two playback engines behind a single API and moves their callbacks onto one thread.
 * The constructor picks the engine, then installs one EventForwarder as all seven of its
 * listeners. Each engine callback becomes an event code plus two ints, which postEvent either
 * dispatches at once or queues on mEventHandler. dispatchEvent then hands the event to whichever
 * app listener is set at that moment. The control calls delegate straight to the engine, so their
 * preconditions and exceptions are the engine's. release() must be the last call, because it frees
 * the engine, drops queued events and clears the listeners.
 */
package android.slkmedia.mediaplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.slkmedia.mediaplayer.nativehandler.OnNativeCrashListener;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The player the video views drive. mediaPlayerMode 1 plays through Android's own player
 * ({@link SystemMediaPlayer}), mode 2 through the native engine ({@link SLKMediaPlayer}); when the engine's
 * libraries can't be loaded, mode 2 falls back to mode 1. Listeners are called on the thread that created the
 * player (the main thread when it has no Looper).
 */
public class MediaPlayer {
    private static final String TAG = "MediaPlayer";

    /**
     * These are the values for MediaPlayerOptions.mediaPlayerMode. Any value other than 2, or a
     * null options object, leads to the system engine.
     */
    public static final int SYSTEM_MEDIAPLAYER_MODE = 1;
    public static final int PRIVATE_MEDIAPLAYER_MODE = 2;

    public static final int MEDIA_INFO_STARTED_AS_NEXT = 2;

    /**
     * These are the Message.what codes for mEventHandler and are private to this class.
     * dispatchEvent maps each code back to one listener and ignores any unknown code.
     */
    private static final int EVENT_PREPARED = 1;
    private static final int EVENT_ERROR = 2;
    private static final int EVENT_INFO = 3;
    private static final int EVENT_BUFFERING_UPDATE = 4;
    private static final int EVENT_COMPLETION = 5;
    private static final int EVENT_SEEK_COMPLETE = 6;
    private static final int EVENT_VIDEO_SIZE_CHANGED = 7;

    public static class MediaPlayerOptions {
        /**
         * Defaults to the system engine, so the native engine is tried only when a caller sets
         * this to 2.
         */
        public int mediaPlayerMode = SYSTEM_MEDIAPLAYER_MODE;
        /**
         * Passed to the native engine's constructor; the system engine never receives it.
         */
        public int recordMode = 0;
        public int videoDecodeMode = 0;
        public String backupDir = null;
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayer mp, int width, int height);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    public interface OnTimedTextListener {
        void onTimedText(MediaPlayer mp, String text);
    }

    /**
     * Set once in the constructor and never null afterwards, which is why the delegating methods
     * don't check it.
     */
    private MediaPlayerInterface mMediaPlayer = null;
    /**
     * Bound to the creating thread's Looper, so every app listener runs on this Handler's thread.
     */
    private final Handler mEventHandler;

    /**
     * The app listeners are read when an event is dispatched, not when it is posted. Replacing or
     * clearing one therefore also affects events already queued.
     */
    private OnPreparedListener mOnPreparedListener = null;
    private OnErrorListener mOnErrorListener = null;
    private OnInfoListener mOnInfoListener = null;
    private OnCompletionListener mOnCompletionListener = null;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener = null;
    private OnBufferingUpdateListener mOnBufferingUpdateListener = null;
    private OnSeekCompleteListener mOnSeekCompleteListener = null;

    public MediaPlayer(MediaPlayerOptions options, String externalLibraryDirectory, OnNativeCrashListener listener, int mediaPlayerID) {
        // A thread without a Looper cannot back a Handler, so the main Looper is used instead.
        Looper looper = Looper.myLooper();
        mEventHandler = new Handler(looper != null ? looper : Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dispatchEvent(msg.what, msg.arg1, msg.arg2);
            }
        };

        // Only native library errors are guarded here. An UnsatisfiedLinkError from loading the
        // library or from the engine's constructor leaves mMediaPlayer null, and the system engine
        // below takes over. Any other exception propagates out of this constructor.
        if (options != null && options.mediaPlayerMode == PRIVATE_MEDIAPLAYER_MODE) {
            try {
                SLKMediaPlayer.loadMediaLibrary(externalLibraryDirectory, listener);
                mMediaPlayer = new SLKMediaPlayer(this, mediaPlayerID, options.recordMode, 0, null);
            } catch (UnsatisfiedLinkError e) {
                Log.w(TAG, "native player not available, playing with the system player: " + e.getMessage());
            }
        }
        // Reached for mode 1, for a null options object, or after a failed native load.
        if (mMediaPlayer == null) {
            mMediaPlayer = new SystemMediaPlayer(this);
        }

        // One forwarder serves every event type. It ignores the engine's mp argument, because
        // dispatchEvent always reports this facade instead.
        EventForwarder forwarder = new EventForwarder();
        mMediaPlayer.setOnPreparedListener(forwarder);
        mMediaPlayer.setOnErrorListener(forwarder);
        mMediaPlayer.setOnInfoListener(forwarder);
        mMediaPlayer.setOnCompletionListener(forwarder);
        mMediaPlayer.setOnVideoSizeChangedListener(forwarder);
        mMediaPlayer.setOnBufferingUpdateListener(forwarder);
        mMediaPlayer.setOnSeekCompleteListener(forwarder);
    }

    // engine events arrive on the engine's thread: hand them on to the thread that created this player
    private class EventForwarder implements OnPreparedListener, OnErrorListener, OnInfoListener, OnCompletionListener,
            OnVideoSizeChangedListener, OnBufferingUpdateListener, OnSeekCompleteListener {
        public void onPrepared(MediaPlayer mp) {
            postEvent(EVENT_PREPARED, 0, 0);
        }

        /**
         * Returns true to the engine at once, because the app's listener may run later on another
         * thread. The app listener's own return value never reaches the engine.
         */
        public boolean onError(MediaPlayer mp, int what, int extra) {
            postEvent(EVENT_ERROR, what, extra);
            return true;
        }

        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            postEvent(EVENT_INFO, what, extra);
            return true;
        }

        public void onCompletion(MediaPlayer mp) {
            postEvent(EVENT_COMPLETION, 0, 0);
        }

        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // Width and height travel in arg1 and arg2.
            postEvent(EVENT_VIDEO_SIZE_CHANGED, width, height);
        }

        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // The percentage travels in arg1, and arg2 is left at 0. dispatchEvent reads only arg1
            // for this event.
            postEvent(EVENT_BUFFERING_UPDATE, percent, 0);
        }

        public void onSeekComplete(MediaPlayer mp) {
            postEvent(EVENT_SEEK_COMPLETE, 0, 0);
        }
    }

    /**
     * Events raised on the handler's own thread are delivered synchronously, keeping the engine's
     * timing. Events from any other thread are queued and run later in arrival order. The platform
     * player inside the system engine is created on this same thread and picks its callback Looper
     * the same way, so that engine's events usually take the direct path.
     */
    private void postEvent(int what, int arg1, int arg2) {
        if (Looper.myLooper() == mEventHandler.getLooper()) {
            dispatchEvent(what, arg1, arg2);
        } else {
            mEventHandler.obtainMessage(what, arg1, arg2).sendToTarget();
        }
    }

    /**
     * Each listener is null-checked, so events that arrive before a listener is set, or after
     * release() cleared them, are dropped without error.
     */
    private void dispatchEvent(int what, int arg1, int arg2) {
        switch (what) {
            case EVENT_PREPARED:
                if (mOnPreparedListener != null) mOnPreparedListener.onPrepared(this);
                break;
            case EVENT_ERROR:
                if (mOnErrorListener != null) mOnErrorListener.onError(this, arg1, arg2);
                break;
            case EVENT_INFO:
                if (mOnInfoListener != null) mOnInfoListener.onInfo(this, arg1, arg2);
                break;
            case EVENT_BUFFERING_UPDATE:
                if (mOnBufferingUpdateListener != null) mOnBufferingUpdateListener.onBufferingUpdate(this, arg1);
                break;
            case EVENT_COMPLETION:
                if (mOnCompletionListener != null) mOnCompletionListener.onCompletion(this);
                break;
            case EVENT_SEEK_COMPLETE:
                if (mOnSeekCompleteListener != null) mOnSeekCompleteListener.onSeekComplete(this);
                break;
            case EVENT_VIDEO_SIZE_CHANGED:
                if (mOnVideoSizeChangedListener != null) mOnVideoSizeChangedListener.onVideoSizeChanged(this, arg1, arg2);
                break;
            default:
                break;
        }
    }

    public void setSurface(Surface surface) {
        mMediaPlayer.setSurface(surface);
    }

    public void setDisplay(SurfaceHolder sh) {
        mMediaPlayer.setDisplay(sh);
    }

    public void resizeDisplay(SurfaceHolder sh) {
        mMediaPlayer.resizeDisplay(sh);
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        mMediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    /**
     * type is passed on unchanged. The system engine ignores it.
     */
    public void setDataSource(String path, int type) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException {
        mMediaPlayer.setDataSource(path, type);
    }

    /**
     * With the system engine this always throws IOException, because that engine plays a single
     * source.
     */
    public void setMultiDataSource(MediaSource[] sources, int type) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException {
        mMediaPlayer.setMultiDataSource(sources, type);
    }

    public void prepare() throws IOException, IllegalStateException {
        mMediaPlayer.prepare();
    }

    public void prepareAsync() throws IllegalStateException {
        mMediaPlayer.prepareAsync();
    }

    /**
     * startPos is in milliseconds. The system engine seeks there once prepared, before onPrepared
     * reaches the app.
     */
    public void prepareAsyncWithStartPos(int startPos) throws IllegalStateException {
        mMediaPlayer.prepareAsyncWithStartPos(startPos);
    }

    public void start() throws IllegalStateException {
        mMediaPlayer.start();
    }

    public void pause() throws IllegalStateException {
        mMediaPlayer.pause();
    }

    /**
     * keepLastFrame reaches the engine's stop(boolean); the system engine ignores it.
     */
    public void stop(boolean keepLastFrame) throws IllegalStateException {
        mMediaPlayer.stop(keepLastFrame);
    }

    public void seekTo(int msec) throws IllegalStateException {
        mMediaPlayer.seekTo(msec);
    }

    /**
     * index selects an entry of a multi-source list. With the system engine this only logs a
     * warning.
     */
    public void seekToSource(int index) throws IllegalStateException {
        mMediaPlayer.seekToSource(index);
    }

    /**
     * The engine is released first. Removing queued messages afterwards and nulling the listeners
     * stops any already-posted event from reaching the app.
     */
    public void release() {
        mMediaPlayer.release();
        mEventHandler.removeCallbacksAndMessages(null);
        mOnPreparedListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
        mOnCompletionListener = null;
        mOnVideoSizeChangedListener = null;
        mOnBufferingUpdateListener = null;
        mOnSeekCompleteListener = null;
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mMediaPlayer.getDuration();
    }

    /**
     * A single value covers both channels; the system engine applies it to left and right alike.
     */
    public void setVolume(float volume) {
        mMediaPlayer.setVolume(volume);
    }

    /**
     * The system engine ignores this below API 23.
     */
    public void setPlayRate(float rate) {
        mMediaPlayer.setPlayRate(rate);
    }

    /**
     * With the system engine, 2 selects crop-to-fill and any other value selects fit; for example,
     * 1 gives scale-to-fit.
     */
    public void setVideoScalingMode(int mode) {
        mMediaPlayer.setVideoScalingMode(mode);
    }

    public void setVideoRotationMode(int mode) {
        mMediaPlayer.setVideoRotationMode(mode);
    }

    /**
     * GPU filters, rotation and the recording calls below have no effect with the system engine,
     * which leaves them empty or only logs a warning.
     */
    public void setGPUImageFilter(int filterType, String filterDir) {
        mMediaPlayer.setGPUImageFilter(filterType, filterDir);
    }

    public void backWardRecordAsync(String recordFile) throws IllegalStateException {
        mMediaPlayer.backWardRecordAsync(recordFile);
    }

    public void backWardForWardRecordStart() throws IllegalStateException {
        mMediaPlayer.backWardForWardRecordStart();
    }

    public void backWardForWardRecordEndAsync(String recordFile) throws IllegalStateException {
        mMediaPlayer.backWardForWardRecordEndAsync(recordFile);
    }

    /**
     * The listener setters only store the reference. They can be called at any time, even after
     * prepareAsync, because dispatchEvent reads the field at delivery.
     */
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }
}
