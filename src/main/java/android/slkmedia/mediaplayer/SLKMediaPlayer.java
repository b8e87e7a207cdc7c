/*
 * Wraps a native media engine behind MediaPlayerInterface and keeps a Java-side copy of the player
 * state machine (IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, ERROR, END) in
 * currentPlayState, guarded by one ReentrantLock. Each public call takes the lock, checks the
 * state, forwards to a native_ method and then moves the state on. Native events come back through
 * the static postEventFromNative, which queues them on a private HandlerThread; handleMessage
 * there updates the state under the same lock and calls the registered listeners with the lock
 * released. A wake lock and the holder's keep-screen-on flag follow playback through stayAwake.
 * The native methods only link once loadMediaLibrary has loaded the libraries and run native_init.
 */
package android.slkmedia.mediaplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.slkmedia.mediaplayer.nativehandler.NativeCrashHandler;
import android.slkmedia.mediaplayer.nativehandler.OnNativeCrashListener;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SLKMediaPlayer implements MediaPlayerInterface {

    private final static String TAG = "SLKMediaPlayer";
    /**
     * Passed as the player argument to every listener callback, so listeners see this object
     * rather than the wrapper.
     */
    MediaPlayer mMediaPlayer;

    /**
     * Values held by currentPlayState; UNKNOWN lasts only until the constructor finishes.
     */
    private final static int UNKNOWN    = -1;
    private final static int IDLE       = 0;
    private final static int INITIALIZED= 1;
    private final static int PREPARING  = 2;
    private final static int PREPARED   = 3;
    private final static int STARTED    = 4;
    private final static int STOPPED    = 5;
    private final static int PAUSED     = 6;
    private final static int END        = 8;
    private final static int ERROR      = 9;

    /**
     * Apart from the assignment at the end of the constructor, every read and write happens with
     * mMediaPlayerLock held, from caller threads and from the handler thread alike.
     */
    int currentPlayState = UNKNOWN;

    /**
     * The condition is used only by release, which waits on it until the handler thread has worked
     * through its queue.
     */
    Lock mMediaPlayerLock = null;
    Condition mMediaPlayerCondition = null;

    /**
     * Thread and handler that deliver native events; both exist from the constructor on, and
     * release quits the thread.
     */
    private HandlerThread mHandlerThread = null;
    Handler  mediaPlayerCallbackHandler = null;

    /**
     * postEventFromNative passes the native event code through unchanged as msg.what, so the
     * native side must post these exact values.
     */
    private static final int CALLBACK_MEDIA_PLAYER_PREPARED          	= 1;
    private static final int CALLBACK_MEDIA_PLAYER_ERROR             	= 2;
    private static final int CALLBACK_MEDIA_PLAYER_INFO              	= 3;
    private static final int CALLBACK_MEDIA_PLAYER_BUFFERING_UPDATE  	= 4;
    private static final int CALLBACK_MEDIA_PLAYER_PLAYBACK_COMPLETE  	= 5;
    private static final int CALLBACK_MEDIA_PLAYER_SEEK_COMPLETE  		= 6;
    private static final int CALLBACK_MEDIA_PLAYER_VIDEO_SIZE_CHANGED  	= 7;

    /**
     * Compared against msg.arg1 of CALLBACK_MEDIA_PLAYER_INFO to move the state between STARTED
     * and PAUSED.
     */
    private static final int MEDIA_PLAYER_INFO_BUFFERING_START = 401;
    private static final int MEDIA_PLAYER_INFO_BUFFERING_END   = 402;

    /**
     * Source type from the last setDataSource(String, int); reset puts it back to 0.
     */
    private int mMediaSourceType = 0;

    /**
     * setDisplay derives mSurface from the holder; setSurface sets only mSurface. Keep-screen-on
     * acts only through mSurfaceHolder.
     */
    private Surface mSurface = null;
    private SurfaceHolder   mSurfaceHolder = null;

    /**
     * Once true, handleMessage drops every message, so nothing queued after release reaches a
     * listener; release sets it and waits for it.
     */
    boolean isFinishAllCallbacksAndMessages = false;


    /**
     * The handler thread and handler are created before native_setup, so any event the native side
     * posts from setup on is queued rather than dropped by the null check in postEventFromNative.
     */
    public SLKMediaPlayer(MediaPlayer mediaPlayer, int mediaPlayerID, int saveLocalVideoType, int dashLocalServerPort, String headers) {

        mMediaPlayer = mediaPlayer;

        mMediaPlayerLock = new ReentrantLock();
        mMediaPlayerCondition = mMediaPlayerLock.newCondition();

        mHandlerThread = new HandlerThread("SLKMediaPlayerHandlerThread");
        mHandlerThread.start();

        mediaPlayerCallbackHandler = new Handler( mHandlerThread.getLooper() ) {
            @Override
            public void handleMessage(Message msg) {

                // Messages still queued behind release's marker are discarded here.
                if ( isFinishAllCallbacksAndMessages ) return;

                switch ( msg.what ) {

                    // Only PREPARING moves to PREPARED; if the caller stopped or reset while
                    // preparing, or prepare() already set PREPARED, the state is left alone.
                    case CALLBACK_MEDIA_PLAYER_PREPARED:
                        mMediaPlayerLock.lock();
                        if ( PREPARING == currentPlayState ) {
                            currentPlayState = PREPARED;
                        }
                        mMediaPlayerLock.unlock();
                        // The listener runs with the lock released, so other threads are not
                        // blocked while it runs, and it may call back into start() or seekTo().
                        if ( null != mOnPreparedListener ) {
                            mOnPreparedListener.onPrepared(mMediaPlayer);
                        }
                        break;

                    // Any error forces ERROR regardless of the current state; from ERROR,
                    // setDataSource, prepare, stop and release are accepted again.
                    case CALLBACK_MEDIA_PLAYER_ERROR:
                        mMediaPlayerLock.lock();
                        stayAwake(false);
                        currentPlayState = ERROR;
                        mMediaPlayerLock.unlock();
                        if ( null != mOnErrorListener ) {
                            mOnErrorListener.onError(mMediaPlayer, msg.arg1, msg.arg2);
                        }
                        break;

                    case CALLBACK_MEDIA_PLAYER_INFO:
                        mMediaPlayerLock.lock();
                        // Buffering notices change the state only while STARTED, PAUSED or
                        // PREPARED. For example, in PREPARED an arg1 of 402 sets STARTED and takes
                        // the wake lock; in STARTED an arg1 of 401 sets PAUSED, so isPlaying then
                        // returns false.
                        if ( STARTED != currentPlayState
                                && PAUSED != currentPlayState
                                && PREPARED != currentPlayState ) {
                            // state was changed by the caller, keep it
                        } else if ( msg.arg1 == MediaPlayer.MEDIA_INFO_STARTED_AS_NEXT ) {
                            stayAwake(true);
                            currentPlayState = STARTED;
                        } else if ( msg.arg1 == MEDIA_PLAYER_INFO_BUFFERING_START ) {
                            // should pause
                            stayAwake(false);
                            currentPlayState = PAUSED;
                        } else if ( msg.arg1 == MEDIA_PLAYER_INFO_BUFFERING_END ) {
                            // should continue
                            stayAwake(true);
                            currentPlayState = STARTED;
                        }
                        mMediaPlayerLock.unlock();

                        if ( null != mOnInfoListener ) {
                            mOnInfoListener.onInfo(mMediaPlayer, msg.arg1, msg.arg2);
                        }
                        break;

                    // No state change; arg1 goes to the listener as the buffered percentage.
                    case CALLBACK_MEDIA_PLAYER_BUFFERING_UPDATE:
                        if ( null != mOnBufferingUpdateListener ) {
                            mOnBufferingUpdateListener.onBufferingUpdate(mMediaPlayer, msg.arg1);
                        }
                        break;

                    // The state is PAUSED while the listener runs, so the listener may call
                    // start() or seekTo(); a start() there leaves STARTED, and only a player still
                    // PAUSED afterwards is moved to STOPPED.
                    case CALLBACK_MEDIA_PLAYER_PLAYBACK_COMPLETE:
                        mMediaPlayerLock.lock();
                        stayAwake(false);
                        currentPlayState = PAUSED;
                        mMediaPlayerLock.unlock();
                        if ( null != mOnCompletionListener ) {
                            mOnCompletionListener.onCompletion(mMediaPlayer);
                        }
                        mMediaPlayerLock.lock();
                        if ( PAUSED == currentPlayState ) {
                            currentPlayState = STOPPED;
                        }
                        mMediaPlayerLock.unlock();
                        break;

                    // Seek and size events carry no state change and go straight to the listeners.
                    case CALLBACK_MEDIA_PLAYER_SEEK_COMPLETE:
                        if ( null != mOnSeekCompleteListener ) {
                            mOnSeekCompleteListener.onSeekComplete(mMediaPlayer);
                        }
                        break;

                    case CALLBACK_MEDIA_PLAYER_VIDEO_SIZE_CHANGED:
                        if ( null != mOnVideoSizeChangedListener ) {
                            mOnVideoSizeChangedListener.onVideoSizeChanged(mMediaPlayer, msg.arg1, msg.arg2);
                        }
                        break;

                    default: {
                        Log.w(TAG, "Unhandled message : " + msg.what);
                        break;
                    }
                }
            }
        };

        // The weak reference comes back as the first argument of postEventFromNative, which drops
        // events once this object has been collected.
        native_setup(new WeakReference<SLKMediaPlayer>(this), mediaPlayerID, saveLocalVideoType, dashLocalServerPort, headers);

        // IDLE is the only state from which the first setDataSource is accepted.
        currentPlayState = IDLE;
    }

    /**
     * Ignored after release; otherwise the surface is handed to native code and keep-screen-on is
     * re-evaluated.
     */
    @Override
    public void setSurface(Surface surface) {
        mMediaPlayerLock.lock();
        if ( END != currentPlayState ) {
            mSurface = surface;
            native_setSurface(mSurface);
            updateSurfaceScreenOn();
        }
        mMediaPlayerLock.unlock();
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        mMediaPlayerLock.lock();

        if ( END != currentPlayState ) {
            mSurfaceHolder = sh;
            // A null holder clears the surface as well.
            mSurface = (mSurfaceHolder != null) ? mSurfaceHolder.getSurface() : null;

            native_setSurface(mSurface);
            updateSurfaceScreenOn();
        }
        mMediaPlayerLock.unlock();
    }

    @Override
    public void setDataSource(Context context, Uri uri, int sourcetype) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException {
        // The context is not used; the Uri is passed on in its string form.
        setDataSource(uri.toString(), sourcetype);
    }

    @Override
    public void setMultiDataSource(MediaSource[] mediaSources, int sourcetype) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException {
        // Accepted only from IDLE, STOPPED or ERROR. The lock is released by hand before each
        // throw, so any new early exit must do the same.
        mMediaPlayerLock.lock();

        if ( IDLE != currentPlayState
                && STOPPED != currentPlayState
                && ERROR != currentPlayState ) {
            mMediaPlayerLock.unlock();
            throw new IllegalStateException("Error State: " + currentPlayState);
        }

        native_setMultiDataSource(mediaSources, sourcetype);

        // Every source is passed to native code in one call and the state becomes INITIALIZED.
        currentPlayState = INITIALIZED;

        mMediaPlayerLock.unlock();
    }

    @Override
    public void setDataSource(String uri, int sourcetype) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException {
        mMediaPlayerLock.lock();

        // Same gate as setMultiDataSource: IDLE, STOPPED or ERROR, otherwise IllegalStateException
        // with the numeric state in the message.
        if ( IDLE != currentPlayState
                && STOPPED != currentPlayState
                && ERROR != currentPlayState ) {
            mMediaPlayerLock.unlock();
            throw new IllegalStateException("Error State: " + currentPlayState);
        }

        native_setDataSource(uri, sourcetype);

        currentPlayState = INITIALIZED;

        mMediaSourceType = sourcetype;

        mMediaPlayerLock.unlock();
    }

    @Override
    public void prepare() throws IOException, IllegalStateException {
        Log.v(TAG, "prepare");

        // The lock is held for the whole of native_prepare, so other callers and the handler
        // thread's state updates wait until it returns.
        mMediaPlayerLock.lock();

        if ( INITIALIZED != currentPlayState
                && STOPPED != currentPlayState
                && ERROR != currentPlayState ) {
            mMediaPlayerLock.unlock();
            throw new IllegalStateException("Error State: " + currentPlayState);
        }

        currentPlayState = PREPARING;
        native_prepare();
        // Set here rather than by the callback; a later PREPARED event finds PREPARED and leaves
        // it.
        currentPlayState = PREPARED;

        mMediaPlayerLock.unlock();
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        Log.v(TAG, "prepareAsync");

        mMediaPlayerLock.lock();

        if ( INITIALIZED != currentPlayState
                && STOPPED != currentPlayState
                && ERROR != currentPlayState ) {
            mMediaPlayerLock.unlock();
            throw new IllegalStateException("Error State: " + currentPlayState);
        }

        // The state stays PREPARING until CALLBACK_MEDIA_PLAYER_PREPARED arrives on the handler
        // thread; start() throws until then.
        currentPlayState = PREPARING;
        native_prepareAsync();

        mMediaPlayerLock.unlock();
    }

    @Override
    public void prepareAsyncWithStartPos(int startPos) throws IllegalStateException {
        Log.v(TAG, "prepareAsyncWithStartPos");

        mMediaPlayerLock.lock();

        if ( INITIALIZED != currentPlayState
                && STOPPED != currentPlayState
                && ERROR != currentPlayState ) {
            mMediaPlayerLock.unlock();
            throw new IllegalStateException("Error State: " + currentPlayState);
        }

        // Same as prepareAsync, with the start position handed to native code.
        currentPlayState = PREPARING;
        native_prepareAsyncWithStartPos(startPos);

        mMediaPlayerLock.unlock();
    }

    @Override
    public void resizeSurface(Surface surface) {
        // The surface argument is not forwarded; only native_resizeSurface is called, and only
        // before release.
        mMediaPlayerLock.lock();

        if ( END != currentPlayState ) {
            native_resizeSurface();
        }

        mMediaPlayerLock.unlock();
    }

    @Override
    public void resizeDisplay(SurfaceHolder sh) {
        // As resizeSurface: the holder argument is not forwarded.
        mMediaPlayerLock.lock();

        if ( END != currentPlayState ) {
            native_resizeSurface();
        }

        mMediaPlayerLock.unlock();
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        // Listeners are stored without the lock and invoked on the handler thread; release sets
        // them to null.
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
        mOnInfoListener  = listener;
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        mOnSeekCompleteListener  = listener;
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
        mOnTimedTextListener = listener;
    }

    @Override
    public void enableRender(boolean bEnable) throws IllegalStateException {
        mMediaPlayerLock.lock();

        // Accepted in STARTED, PREPARED, PAUSED, PREPARING, STOPPED and ERROR; IDLE, INITIALIZED,
        // END and UNKNOWN throw.
        if ( STARTED != currentPlayState
                && PREPARED != currentPlayState
                && PAUSED != currentPlayState
                && PREPARING != currentPlayState
                && STOPPED != currentPlayState
                && ERROR != currentPlayState ) {
            mMediaPlayerLock.unlock();
            throw new IllegalStateException("Error State: " + currentPlayState);
        }

        // In STOPPED or ERROR the call passes the check but does nothing.
        if ( STOPPED != currentPlayState
                && ERROR != currentPlayState ) {
            native_enableRender(bEnable);
        }

        mMediaPlayerLock.unlock();
    }

    @Override
    public void start() throws IllegalStateException {
        mMediaPlayerLock.lock();

        // Already STARTED is a no-op. From PREPARED or PAUSED the wake lock is taken before
        // native_start; STOPPED throws, so a stopped player needs prepare again first.
        if ( STARTED != currentPlayState ) {
            if ( PREPARED == currentPlayState
                    || PAUSED == currentPlayState ) {
                stayAwake(true);
                native_start();
                currentPlayState = STARTED;
            } else {
                mMediaPlayerLock.unlock();
                throw new IllegalStateException("Error State: " + currentPlayState);
            }
        }

        mMediaPlayerLock.unlock();
    }

    @Override
    public void stop(boolean bResetState) throws IllegalStateException {
        mMediaPlayerLock.lock();

        // Already STOPPED is a no-op; IDLE, INITIALIZED and END throw.
        if ( STOPPED != currentPlayState ) {
            if ( PREPARING == currentPlayState
                    || PREPARED == currentPlayState
                    || STARTED == currentPlayState
                    || PAUSED == currentPlayState
                    || ERROR == currentPlayState ) {
                // The flag is passed to native code as 1 for true and 0 for false.
                if ( bResetState ) {
                    native_stop(1);
                } else {
                    native_stop(0);
                }
                stayAwake(false);
                currentPlayState = STOPPED;
            } else {
                mMediaPlayerLock.unlock();
                throw new IllegalStateException("Error State: " + currentPlayState);
            }
        }

        mMediaPlayerLock.unlock();
    }

    @Override
    public void pause() throws IllegalStateException {
        mMediaPlayerLock.lock();

        // Already PAUSED is a no-op; only STARTED can pause, so a PREPARED player that was never
        // started throws.
        if ( PAUSED != currentPlayState ) {
            if ( STARTED == currentPlayState ) {
                native_pause();
                stayAwake(false);
                currentPlayState = PAUSED;
            } else {
                mMediaPlayerLock.unlock();
                throw new IllegalStateException("Error State: " + currentPlayState);
            }
        }

        mMediaPlayerLock.unlock();
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        mMediaPlayerLock.lock();

        // Allowed in STARTED, PAUSED or PREPARED; the state does not change, and completion
        // arrives as CALLBACK_MEDIA_PLAYER_SEEK_COMPLETE.
        if ( STARTED != currentPlayState
                && PAUSED != currentPlayState
                && PREPARED != currentPlayState ) {
            mMediaPlayerLock.unlock();
            throw new IllegalStateException("Error State: " + currentPlayState);
        }

        native_seekTo(msec);

        mMediaPlayerLock.unlock();
    }

    @Override
    public boolean isPlaying() throws IllegalStateException {
        boolean bRet = false;
        mMediaPlayerLock.lock();
        // Reflects only the Java-side state, so a buffering start reported through the info
        // callback makes this false.
        if ( STARTED == currentPlayState ) {
            bRet = true;
        }
        mMediaPlayerLock.unlock();
        return bRet;
    }

    @Override
    public void setVolume(float volume) {
        mMediaPlayerLock.lock();
        // Accepted in any state except END.
        if ( END != currentPlayState ) {
            native_setVolume(volume);
        }
        mMediaPlayerLock.unlock();
    }

    @Override
    public int getVideoWidth() {
        mMediaPlayerLock.lock();
        int iWidth = 0;
        // Outside PREPARED, STARTED and PAUSED the native side is not asked and 0 is returned, for
        // example while PREPARING or after completion has moved the state to STOPPED.
        if ( PREPARED == currentPlayState
                || STARTED == currentPlayState
                || PAUSED == currentPlayState ) {
            iWidth = native_getVideoWidth();
        }
        mMediaPlayerLock.unlock();

        return iWidth;
    }

    @Override
    public int getVideoHeight() {
        mMediaPlayerLock.lock();

        int iHeight = 0;
        // Same state gate as getVideoWidth; 0 otherwise.
        if ( PREPARED == currentPlayState
                || STARTED == currentPlayState
                || PAUSED == currentPlayState ) {
            iHeight = native_getVideoHeight();
        }

        mMediaPlayerLock.unlock();
        return iHeight;
    }

    @Override
    public int getDuration() {
        mMediaPlayerLock.lock();

        int iDuration = 0;
        // Same state gate; after playback completes the state is STOPPED, so this returns 0.
        if ( PREPARED == currentPlayState
                || STARTED == currentPlayState
                || PAUSED == currentPlayState ) {
            iDuration = native_getDuration();
        }

        mMediaPlayerLock.unlock();
        return iDuration;
    }

    @Override
    public int getCurrentPosition() {
        mMediaPlayerLock.lock();

        int iPosition = 0;
        // Same state gate; 0 otherwise.
        if ( PREPARED == currentPlayState
                || STARTED == currentPlayState
                || PAUSED == currentPlayState ) {
            iPosition = native_getCurrentPosition();
        }

        mMediaPlayerLock.unlock();
        return iPosition;
    }

    @Override
    public void release() {
        mMediaPlayerLock.lock();
        // A second call finds END and does nothing.
        if ( END != currentPlayState ) {

            stayAwake(false);

            // Native playback is stopped without state reset before the handler thread is drained.
            if ( PREPARING == currentPlayState
                    || PREPARED == currentPlayState
                    || STARTED == currentPlayState
                    || PAUSED == currentPlayState
                    || ERROR == currentPlayState ) {
                native_stop(0);
            }

            // Runs after all pending callbacks on the handler thread and wakes up the waiting caller
            Runnable r = new Runnable() {
                public void run() {
                    mMediaPlayerLock.lock();
                    isFinishAllCallbacksAndMessages = true;
                    mMediaPlayerCondition.signal();
                    mMediaPlayerLock.unlock();
                }
            };

            // Called from a listener on the handler thread, the runnable could not run until this
            // call returned, so the flag is set directly instead of waiting.
            if ( Thread.currentThread() == mHandlerThread ) {
                isFinishAllCallbacksAndMessages = true; // called from a callback: nothing left to wait for
            } else {
                mediaPlayerCallbackHandler.post(r);
            }
            try {
                // await releases mMediaPlayerLock, which the queued messages ahead of the runnable
                // also need; the loop rechecks the flag after each signal or 10 ms timeout.
                while ( !isFinishAllCallbacksAndMessages ) {
                    mMediaPlayerCondition.await(10, TimeUnit.MILLISECONDS);
                }
            } catch (InterruptedException e) {
                // On interrupt the wait ends early and release carries on.
                Log.e(TAG, e.getLocalizedMessage());
            }

            // quitSafely exists from API level 18 on; older versions fall back to quit.
            if ( Build.VERSION.SDK_INT >= 18 ) {
                mHandlerThread.quitSafely();
            } else {
                mHandlerThread.quit();
            }

            // Native teardown comes after the handler thread has stopped delivering callbacks.
            native_finalize();

            // The wake lock is released if held and dropped, so a later setWakeMode is needed to
            // get one again.
            if (mWakeLock != null) {
                if (mWakeLock.isHeld()) {
                    mWakeLock.release();
                }
                mWakeLock = null;
            }

            mOnPreparedListener = null;
            mOnBufferingUpdateListener = null;
            mOnCompletionListener = null;
            mOnSeekCompleteListener = null;
            mOnErrorListener = null;
            mOnInfoListener = null;
            mOnVideoSizeChangedListener = null;

            mSurface = null;
            mSurfaceHolder = null;

            // From END, every method is ignored or throws.
            currentPlayState = END;
        }
        mMediaPlayerLock.unlock();
    }

    @Override
    public void reset() {
        mMediaPlayerLock.lock();

        // From any state except END and IDLE the native side is reset and the surface references
        // are cleared, so a surface or display must be set again before the next playback.
        if ( END != currentPlayState
                && IDLE != currentPlayState ) {
            native_reset();
            stayAwake(false);

            mSurface = null;
            mSurfaceHolder = null;
            mMediaSourceType = 0;
            currentPlayState = IDLE;
        }

        mMediaPlayerLock.unlock();
    }

    @Override
    public void setPlayRate(float rate) {
        mMediaPlayerLock.lock();

        // Accepted in any state except END.
        if ( END != currentPlayState ) {
            native_setPlayRate(rate);
        }

        mMediaPlayerLock.unlock();
    }

    @Override
    public void seekToSource(int msec) throws IllegalStateException {
        mMediaPlayerLock.lock();

        // Same gate as seekTo: STARTED, PAUSED or PREPARED.
        if ( STARTED != currentPlayState
                && PAUSED != currentPlayState
                && PREPARED != currentPlayState ) {
            mMediaPlayerLock.unlock();
            throw new IllegalStateException("Error State: " + currentPlayState);
        }

        native_seekToSource(msec);

        mMediaPlayerLock.unlock();
    }

    @Override
    public void backWardRecordAsync(String recordfile) throws IllegalStateException {
        mMediaPlayerLock.lock();

        // Allowed only in STARTED, PAUSED or PREPARED; the state is not changed.
        if ( STARTED != currentPlayState
                && PAUSED != currentPlayState
                && PREPARED != currentPlayState ) {
            mMediaPlayerLock.unlock();
            throw new IllegalStateException("Error State: " + currentPlayState);
        }

        native_backWardRecordAsync(recordfile);

        mMediaPlayerLock.unlock();
    }

    @Override
    public void backWardForWardRecordStart() throws IllegalStateException {
        mMediaPlayerLock.lock();

        // Same state gate as backWardRecordAsync.
        if ( STARTED != currentPlayState
                && PAUSED != currentPlayState
                && PREPARED != currentPlayState ) {
            mMediaPlayerLock.unlock();
            throw new IllegalStateException("Error State: " + currentPlayState);
        }

        native_backWardForWardRecordStart();

        mMediaPlayerLock.unlock();
    }

    @Override
    public void backWardForWardRecordEndAsync(String recordfile) throws IllegalStateException {
        mMediaPlayerLock.lock();

        // Same state gate; the file name goes to native code unchanged.
        if ( STARTED != currentPlayState
                && PAUSED != currentPlayState
                && PREPARED != currentPlayState ) {
            mMediaPlayerLock.unlock();
            throw new IllegalStateException("Error State: " + currentPlayState);
        }

        native_backWardForWardRecordEndAsync(recordfile);

        mMediaPlayerLock.unlock();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mMediaPlayerLock.lock();

        // Acts only on a change. The screen stays on only when this flag and mStayAwake are both
        // true and a holder was set through setDisplay.
        if (mScreenOnWhilePlaying != screenOn) {
            if (screenOn && mSurfaceHolder == null) {
                Log.w(TAG, "setScreenOnWhilePlaying(true) is ineffective without a SurfaceHolder");
            }
            mScreenOnWhilePlaying = screenOn;
            updateSurfaceScreenOn();
        }

        mMediaPlayerLock.unlock();
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        mMediaPlayerLock.lock();

        // If the old lock was held it is released and the new lock acquired, so changing the mode
        // during playback keeps the device awake.
        boolean washeld = false;
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                washeld = true;
                mWakeLock.release();
            }
            mWakeLock = null;
        }

        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(mode|PowerManager.ON_AFTER_RELEASE, MediaPlayer.class.getName());
        // Not reference counted, so a single release undoes any number of acquires and stayAwake's
        // isHeld checks stay accurate.
        mWakeLock.setReferenceCounted(false);
        if (washeld) {
            mWakeLock.acquire();
        }

        mMediaPlayerLock.unlock();
    }

    @Override
    public void setVideoScalingMode(int mode)
    {
        mMediaPlayerLock.lock();
        // Forwarded unless released.
        if ( END != currentPlayState ) {
            native_setVideoScalingMode(mode);
        }
        mMediaPlayerLock.unlock();
    }

    @Override
    public void setGPUImageFilter(int effect, String json)
    {
        mMediaPlayerLock.lock();
        // Forwarded unless released; the int returned by native code is discarded.
        if ( END != currentPlayState ) {
            native_setGPUImageFilter(effect, json);
        }
        mMediaPlayerLock.unlock();
    }

    @Override
    public void setVideoRotationMode(int degrees)
    {
        mMediaPlayerLock.lock();
        // Forwarded unless released.
        if ( END != currentPlayState ) {
            native_setVideoRotationMode(degrees);
        }
        mMediaPlayerLock.unlock();
    }

    /**
     * Callers hold mMediaPlayerLock. mStayAwake is recorded even without a wake lock, so
     * keep-screen-on still follows playback.
     */
    final void stayAwake(boolean bAwake) {
        if ( null != mWakeLock ) {
            if (bAwake && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            } else if (!bAwake && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
        mStayAwake = bAwake;
        updateSurfaceScreenOn();
    }

    /**
     * Without a holder nothing happens; setSurface alone cannot keep the screen on.
     */
    private void updateSurfaceScreenOn() {
        if (mSurfaceHolder != null) {
            mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
        }
    }

    private PowerManager.WakeLock mWakeLock = null;
    /**
     * True while playback should keep the device awake; set only by stayAwake.
     */
    private boolean mStayAwake = false;
    private boolean mScreenOnWhilePlaying = false;

    MediaPlayer.OnBufferingUpdateListener   mOnBufferingUpdateListener = null;
    MediaPlayer.OnCompletionListener        mOnCompletionListener = null;
    MediaPlayer.OnErrorListener             mOnErrorListener = null;
    MediaPlayer.OnInfoListener              mOnInfoListener  = null;
    MediaPlayer.OnPreparedListener          mOnPreparedListener = null;
    MediaPlayer.OnSeekCompleteListener      mOnSeekCompleteListener = null;
    MediaPlayer.OnVideoSizeChangedListener  mOnVideoSizeChangedListener = null;
    private MediaPlayer.OnTimedTextListener mOnTimedTextListener = null;

    /**
     * native_setup receives the weak reference that native code passes back to
     * postEventFromNative.
     */
    private final native void native_setup(Object MediaPlayer_this, int mediaPlayerID, int saveLocalVideoType, int dashLocalServerPort, String headers);
    private final native void native_finalize();

    private native void native_setSurface(Surface surface);
    private native void native_setDataSource(String uri, int sourcetype);
    private native void native_setMultiDataSource(MediaSource[] mediaSources, int sourcetype);
    private native void native_prepare();
    private native void native_prepareAsync();
    private native void native_prepareAsyncWithStartPos(int startPos);
    private native void native_setVolume(float volume);

    private native void native_enableRender(boolean bEnable);

    private native void native_resizeSurface();
    private native void native_start();
    private native void native_pause();
    private native void native_stop(int resetState);
    private native void native_seekTo(int msec);
    private native int  native_getVideoWidth();
    private native int  native_getVideoHeight();
    private native int native_getDuration();
    private native int native_getCurrentPosition();
    private native void native_reset();
    private native void native_setPlayRate(float rate);
    private native void native_seekToSource(int msec);

    private native void native_backWardRecordAsync(String recordfile);
    private native void native_backWardForWardRecordStart();
    private native void native_backWardForWardRecordEndAsync(String recordfile);

    private native void native_setVideoScalingMode(int iVideoScalingMode);
    private native void native_setVideoRotationMode(int iVideoRotationDegrees);
    private native int  native_setGPUImageFilter(int effect, String json);

    /**
     * Called once per loadMediaLibrary, after both libraries are loaded.
     */
    private static final native void native_init();
    private int mNativeContext; // accessed by native methods

    /**
     * Turns each native event into a Message on the callback handler, so listeners are only ever
     * called on the handler thread. Events are dropped if the player was collected or has no
     * handler.
     */
    @SuppressWarnings("unchecked")
    private static void postEventFromNative(Object mediaplayer_ref,
                                            int what, int arg1, int arg2, Object obj) {
        SLKMediaPlayer mp = (SLKMediaPlayer)((WeakReference)mediaplayer_ref).get();
        if (mp == null) {
            return;
        }

        if ( null != mp.mediaPlayerCallbackHandler ) {
            Message m = mp.mediaPlayerCallbackHandler.obtainMessage(what, arg1, arg2, obj);
            m.sendToTarget();
        }
    }

    /**
     * With null or empty paths both libraries are loaded by name from the app's library path.
     * Otherwise each is loaded from the folder if the file exists, is a regular file and is or can
     * be made executable, and by name if not; the ffmpeg library is always loaded first.
     */
    public static void loadMediaLibrary(String paths, OnNativeCrashListener onNativeCrashListener) {

        if ( null == paths || paths.isEmpty() ) {
            System.loadLibrary("ffmpeg_pptv");

            System.loadLibrary("SLKMediaPlayer");
        } else {
            String ffmpegLibFilePath = null;
            String SLKMMediaPlayerLibFilePath = null;

            int len = paths.length();

            // Adds a separator only when missing: "/x/libs" and "/x/libs/" both give
            // "/x/libs/libSLKMediaPlayer.so".
            if ( paths.substring(len - 1).equals( "/" ) ) {
                ffmpegLibFilePath = paths + "libffmpeg_pptv.so";
                SLKMMediaPlayerLibFilePath = paths + "libSLKMediaPlayer.so";
            } else {
                ffmpegLibFilePath = paths + "/libffmpeg_pptv.so";
                SLKMMediaPlayerLibFilePath = paths + "/libSLKMediaPlayer.so";
            }

            boolean isLoadFfmpegFromFile     = false;
            boolean isLoadSLKMediaPlayerFromFile = false;

            File file = new File(ffmpegLibFilePath);
            boolean isExsits = false;

            isExsits = file.exists() && file.isFile();

            if ( isExsits ) {
                if ( file.canExecute() ) {
                    isLoadFfmpegFromFile = true;
                } else {
                    if ( file.setExecutable(true) ) {
                        isLoadFfmpegFromFile = true;
                    } else {
                        isLoadFfmpegFromFile = false;
                    }
                }
            } else {
                isLoadFfmpegFromFile = false;
            }

            // Load library according to the path
            if ( isLoadFfmpegFromFile ) {
                System.load(ffmpegLibFilePath);
            } else {
                System.loadLibrary("ffmpeg_pptv");
            }

            file = new File(SLKMMediaPlayerLibFilePath);
            if ( file.exists() && file.isFile() ) {
                if ( file.canExecute() ) {
                    isLoadSLKMediaPlayerFromFile = true;
                } else {
                    if ( file.setExecutable(true) ) {
                        isLoadSLKMediaPlayerFromFile = true;
                    } else {
                        isLoadSLKMediaPlayerFromFile = false;
                    }
                }
            } else {
                isLoadSLKMediaPlayerFromFile = false;
            }

            if ( isLoadSLKMediaPlayerFromFile ) {
                System.load(SLKMMediaPlayerLibFilePath);
            } else {
                System.loadLibrary("SLKMediaPlayer");
            }
        }

        // The listener is set first, then the crash handler is unregistered and registered again,
        // so repeat calls re-register with the latest listener.
        NativeCrashHandler.getInstance().setOnNativeCrashListener(onNativeCrashListener);
        NativeCrashHandler.getInstance().unregisterForNativeCrash();
        NativeCrashHandler.getInstance().registerForNativeCrash();

        // Runs last, once both libraries are in place.
        native_init();
    }
}
