/*
 * Plays an ordered list of media clips back to back as one timeline and draws their video into a
 * GL view. Public calls such as setMultiDataSource, prepareAsync, start, pause, seekTo and stop
 * check and change currentPlayState under mMediaPlayerLock, then post an event to a private
 * handler thread, whose on*Event methods create, seek, start, pause or release the single
 * TextureMediaPlayer for the current clip. A 50 ms loop event derives the timeline position and
 * moves on to the next clip once the player passes the clip's end. Each new frame requests a
 * render; the GL thread then passes the player's texture through the input filter and draws it
 * with the work filter, fitted or filled and rotated. initialize must run before
 * setMultiDataSource, since only it moves the state out of UNKNOWN and creates the handler.
 */
package android.slkmedia.mediaplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.slkmedia.mediaplayer.gpuimage.GPUImageFilter;
import android.slkmedia.mediaplayer.gpuimage.GPUImageInputFilter;
import android.slkmedia.mediaplayer.gpuimage.GPUImageRGBFilter;
import android.slkmedia.mediaplayer.gpuimage.GPUImageRotationMode;
import android.slkmedia.mediaplayer.gpuimage.TextureRotationUtil;
import android.slkmedia.mediaplayer.nativehandler.OnNativeCrashListener;
import android.util.AttributeSet;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Acts as its own renderer and as the frame listener of each player it creates, so in
 * RENDERMODE_WHEN_DIRTY every decoded frame leads to one onDrawFrame call.
 */
public class GLVideoPreview extends GLSurfaceView implements GLSurfaceView.Renderer, TextureMediaPlayer.OnVideoFrameAvailableListener {
    /**
     * Static and shared by all instances; it is read only when resetWorkTextureMediaPlayer builds
     * a player, so a change affects players created afterwards.
     */
    private static String externalLibraryDirectory;
    private static final String TAG = "GLVideoPreview";

    /**
     * Static like the library directory and handed to every new TextureMediaPlayer.
     */
    private static OnNativeCrashListener mNativeCrashListener;

    /**
     * Copies the player's SurfaceTexture image into a 2D texture whose ID feeds mWorkFilter; its
     * GL objects are built in onSurfaceCreated, not here.
     */
    private GPUImageInputFilter mInputFilter = null;
    /**
     * Used in onDrawFrame and replaced through queueEvent, so changes land on the GL thread
     * between frames.
     */
    GPUImageFilter mWorkFilter = null;
    GPUImageRotationMode rotationModeForWorkFilter;

    /**
     * Surface size comes from onSurfaceChanged; video size is refreshed from the player on each
     * drawn frame.
     */
    private int mSurfaceWidth = 0;
    private int mSurfaceHeight = 0;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;

    /**
     * Held by the GL thread while it reads the player's texture, and by every path that stops,
     * releases or replaces mWorkMediaPlayer, so a player cannot be released in the middle of a
     * frame.
     */
    private Lock mGLVideoRenderLock = null;
    /**
     * Guards currentPlayState, the source list, mWorkSourceID and mWorkMediaPlayer; the condition
     * lets release wait for the handler thread.
     */
    Lock mMediaPlayerLock = null;
    Condition mMediaPlayerCondition = null;
    /**
     * Guards mCurrentPos alone, so getCurrentPosition is not held up by the longer
     * mMediaPlayerLock sections.
     */
    private Lock mCurrentPosLock = null;

    /**
     * Stays -1 until the first frame reaches the input filter; afterwards it keeps the last ID, so
     * a draw without a new frame redraws the previous one.
     */
    private int mInputFilterTextureID = -1;

    /**
     * Values of currentPlayState; each public control method throws IllegalStateException when
     * called from a state outside its own check.
     */
    private final static int UNKNOWN = -1;
    private final static int IDLE = 0;
    private final static int INITIALIZED = 1;
    private final static int PREPARING = 2;
    private final static int PREPARED = 3;
    private final static int STARTED = 4;
    private final static int STOPPED = 5;
    private final static int PAUSED = 6;
    private final static int ERROR = 9;
    private final static int END = 8;
    private int currentPlayState = UNKNOWN;

    /**
     * Message codes for mMediaPlayerCallbackHandler; arg1 carries the seek position, source index
     * or error code where one is needed.
     */
    private final static int EVENT_PREPARE_ASYNC = 1;
    private final static int EVENT_START = 2;
    private final static int EVENT_PAUSE = 3;
    private final static int EVENT_STOP = 4;
    private final static int EVENT_SEEK = 5;
    private final static int EVENT_SEEK_SOURCE = 6;
    private final static int EVENT_LOOP_PLAY_POS = 7;
    private final static int EVENT_NEXT_SOURCE = 8;
    private final static int EVENT_ERROR = 9;
    private final static int EVENT_SEEK_COMPLETED = 10;

    /**
     * Filled in initialize and reused for every player created in resetWorkTextureMediaPlayer.
     */
    private MediaPlayer.MediaPlayerOptions mMediaPlayerOptions = new MediaPlayer.MediaPlayerOptions();

    private HandlerThread mMediaPlayerHandlerThread = null;
    Handler mMediaPlayerCallbackHandler = null;

    private TextureMediaPlayer mWorkMediaPlayer = null;
    /**
     * Index into mMediaSourceList of the clip the current player is playing.
     */
    private int mWorkSourceID = 0;
    private ArrayList<MediaSource> mMediaSourceList = new ArrayList<MediaSource>();

    private VideoViewListener mVideoViewListener = null;
    /**
     * Set by the runnable that release posts; release loops until it turns true.
     */
    boolean isFinishAllCallbacksAndMessages = false;

    /**
     * Both in milliseconds of the joined timeline, where each clip counts (endPos - startPos) /
     * speed.
     */
    private long mCurrentPos = 0;
    private long mDuration = 0;

    /**
     * 1 selects ScaleAspectFit; any other value selects ScaleAspectFill.
     */
    int mVideoScalingMode = 1;

    /**
     * Set from the visible size by the scale methods; isOutputSizeUpdated forces the next scale
     * call to pass the size to mWorkFilter even when it has not changed, as after a new GL
     * context.
     */
    private int outputWidth = -1;
    private int outputHeight = -1;
    boolean isOutputSizeUpdated = false;

    /**
     * Direct buffers in native byte order, as GL attribute pointers need; rotatedTex holds four
     * (s, t) texture corners.
     */
    private FloatBuffer mGLCubeBuffer;
    private FloatBuffer mGLTextureBuffer;
    private float rotatedTex[];

    public GLVideoPreview(Context context) {
        super(context);
        init();
    }

    public GLVideoPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Crops the texture so the video covers the whole surface, keeping its aspect ratio. Example:
     * a 1920x1080 video on a 1080x1920 surface gives 3686400 > 1166400, so visibleWidth = 1166400
     * / 1920 = 607, left = (1920 - 607) / 2 = 656 and only texture x from about 0.342 to 0.658 is
     * shown.
     */
    private void ScaleAspectFill(GPUImageRotationMode rotationMode, int targetWidth, int targetHeight, int videoWidth, int videoHeight) {
        int width = videoWidth;
        int height = videoHeight;

        // A quarter-turn rotation lays the video's width along the surface's height, so the two
        // sides are swapped before ratios are compared.
        if (rotationMode == GPUImageRotationMode.kGPUImageRotateLeft || rotationMode == GPUImageRotationMode.kGPUImageRotateRight
                || rotationMode == GPUImageRotationMode.kGPUImageRotateRightFlipVertical || rotationMode == GPUImageRotationMode.kGPUImageRotateRightFlipHorizontal) {
            height = videoWidth;
            width = videoHeight;
        }

        // Comparing width*targetHeight with height*targetWidth compares the two aspect ratios
        // without float division.
        int sourceAspectRatio = width * targetHeight;
        int targetAspectRatio = height * targetWidth;
        // Crop the texture so that the video covers the whole surface.
        int visibleWidth;
        int visibleHeight;

        float texLeft = 0.0f;
        float texTop = 0.0f;
        float texRight = 1.0f;
        float texBottom = 1.0f;

        // Video wider than the surface: the full height stays and equal strips are cut from left
        // and right.
        if (sourceAspectRatio > targetAspectRatio) {
            visibleWidth = targetAspectRatio / targetHeight;
            visibleHeight = height;
            int left = (width - visibleWidth) / 2;
            texLeft = (float) left / (float) width;
            texRight = 1.0f - texLeft;
        } else if (sourceAspectRatio < targetAspectRatio) {
            visibleWidth = width;
            visibleHeight = sourceAspectRatio / targetWidth;
            int top = (height - visibleHeight) / 2;
            texTop = (float) top / (float) height;
            texBottom = 1.0f - texTop;
        } else {
            visibleWidth = width;
            visibleHeight = height;
        }

        // The filter is told of the new size only when it changes or a fresh GL context asks for
        // it.
        if (outputWidth != visibleWidth || outputHeight != visibleHeight) {
            outputWidth = visibleWidth;
            outputHeight = visibleHeight;
            isOutputSizeUpdated = true;
        }
        if (isOutputSizeUpdated) {
            isOutputSizeUpdated = false;
            mWorkFilter.onOutputSizeChanged(outputWidth, outputHeight);
        }

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The viewport covers the whole surface because the cropping is done in texture space.
        GLES20.glViewport(0, 0, targetWidth, targetHeight);

        // The crop rectangle is rotated into rotatedTex and copied into the buffer, whose position
        // is reset to 0 so GL reads from the first corner.
        TextureRotationUtil.calculateCropTextureCoordinates(rotationMode, texLeft, texTop, texRight, texBottom, rotatedTex);
        mGLTextureBuffer.put(rotatedTex).position(0);
    }

    /**
     * Fits the whole video inside the surface by shrinking the viewport, leaving bars, while the
     * texture stays uncropped. Example: a 1920x1080 video on a 1080x1920 surface takes the else
     * branch, visibleHeight = 1166400 / 1920 = 607, y = 1313 / 2 = 656, giving viewport (0, 656,
     * 1080, 607).
     */
    private void ScaleAspectFit(GPUImageRotationMode rotationMode, int targetWidth, int targetHeight, int videoWidth, int videoHeight) {
        int width = videoWidth;
        int height = videoHeight;

        if (rotationMode == GPUImageRotationMode.kGPUImageRotateLeft || rotationMode == GPUImageRotationMode.kGPUImageRotateRight
                || rotationMode == GPUImageRotationMode.kGPUImageRotateRightFlipVertical || rotationMode == GPUImageRotationMode.kGPUImageRotateRightFlipHorizontal) {
            height = videoWidth;
            width = videoHeight;
        }

        int sourceAspectRatio = width * targetHeight;
        int targetAspectRatio = height * targetWidth;
        int visibleWidth;
        int visibleHeight;

        float texLeft = 0.0f;
        float texTop = 0.0f;
        float texRight = 1.0f;
        float texBottom = 1.0f;

        int x=0, y=0;
        // Surface relatively wider than the video: full surface height, narrower width, bars left
        // and right.
        if (targetAspectRatio > sourceAspectRatio) {
            visibleWidth = sourceAspectRatio / height;
            visibleHeight = targetHeight;

            // Centres the narrower viewport: half of the unused width, e.g. (607 - 1920) * -1 / 2
            // = 656.
            x = (visibleWidth - targetWidth) * -1 / 2;
            y = 0;
        } else {
            visibleWidth = targetWidth;
            visibleHeight = targetAspectRatio / width;

            x = 0;
            y = (visibleHeight - targetHeight) * -1 / 2;
        }


        // Here the filter's output size is the (possibly swapped) video size, not the viewport
        // size.
        if (outputWidth != width || outputHeight != height) {
            outputWidth = width;
            outputHeight = height;
            isOutputSizeUpdated = true;
        }

        if (isOutputSizeUpdated) {
            isOutputSizeUpdated = false;
            mWorkFilter.onOutputSizeChanged(outputWidth, outputHeight);
        }

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The shrunken, centred viewport is what produces the bars; the cleared colour fills the
        // rest.
        GLES20.glViewport(x, y, visibleWidth, visibleHeight);

        TextureRotationUtil.calculateCropTextureCoordinates(rotationMode, texLeft, texTop, texRight, texBottom, rotatedTex);
        mGLTextureBuffer.put(rotatedTex).position(0);
    }

    /**
     * Sets up the full-frame geometry, the two filters, the three locks and the GL view.
     * setEGLContextClientVersion has to come before setRenderer, and the dirty render mode means
     * frames are drawn only when requestRender is called.
     */
    private void init() {
        mGLCubeBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mGLCubeBuffer.put(TextureRotationUtil.CUBE).position(0);

        rotatedTex = new float[8];
        TextureRotationUtil.calculateCropTextureCoordinates(GPUImageRotationMode.kGPUImageNoRotation, 0.0f, 0.0f, 1.0f, 1.0f, rotatedTex);
        mGLTextureBuffer = ByteBuffer.allocateDirect(rotatedTex.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mGLTextureBuffer.put(rotatedTex).position(0);

        mInputFilter = new GPUImageInputFilter();
        mWorkFilter = new GPUImageRGBFilter();
        rotationModeForWorkFilter = GPUImageRotationMode.kGPUImageNoRotation;

        mGLVideoRenderLock = new ReentrantLock();

        mMediaPlayerLock = new ReentrantLock();
        mMediaPlayerCondition = mMediaPlayerLock.newCondition();
        mCurrentPosLock = new ReentrantLock();

        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Handles EVENT_ERROR: releases the player and pending events, marks ERROR, then reports to
     * the listener outside the lock.
     */
    final void onErrorEvent(int what, int extra) {
        mMediaPlayerLock.lock();
        onStopEvent_l();
        currentPlayState = ERROR;
        mMediaPlayerLock.unlock();

        if(mVideoViewListener != null)
            mVideoViewListener.onError(what, extra);
    }

    /**
     * Runs every 50 ms on the handler thread once prepared. Position = sum of finished clips +
     * (player position - startPos) / speed; e.g. with clips of 5000 ms and 6000 ms, the second
     * starting at 2000, a player at 5000 in the second clip gives 5000 + 3000 = 8000.
     */
    final void onLoopEvent() {
        mMediaPlayerLock.lock();
        if(mWorkMediaPlayer == null)
        {
            // With no player yet, as between prepare and the first start, the loop only
            // reschedules itself.
            if(mMediaPlayerCallbackHandler != null)
                mMediaPlayerCallbackHandler.sendEmptyMessageDelayed(EVENT_LOOP_PLAY_POS, 50);
        }
        else
        {
            mCurrentPosLock.lock();
            mCurrentPos = 0;

            for(int i = 0; i < mWorkSourceID; ++i) {
                mCurrentPos += (long)( (mMediaSourceList.get(i).endPos - mMediaSourceList.get(i).startPos) / mMediaSourceList.get(i).speed );
            }
            mCurrentPos += (long)( (mWorkMediaPlayer.getCurrentPosition() - mMediaSourceList.get(mWorkSourceID).startPos) / mMediaSourceList.get(mWorkSourceID).speed );
            mCurrentPosLock.unlock();

            // Reaching endPos asks for the next clip; this repeats every tick until it is handled,
            // and onNextSourceEvent drops the repeats.
            if(mWorkMediaPlayer.getCurrentPosition() >= mMediaSourceList.get(mWorkSourceID).endPos && mMediaPlayerCallbackHandler != null)
                mMediaPlayerCallbackHandler.obtainMessage(EVENT_NEXT_SOURCE, mWorkSourceID + 1, 0, null).sendToTarget();

            if(mMediaPlayerCallbackHandler != null)
                mMediaPlayerCallbackHandler.sendEmptyMessageDelayed(EVENT_LOOP_PLAY_POS, 50);
        }
        mMediaPlayerLock.unlock();
    }

    /**
     * Moves playback to the clip at sourceIndex, or finishes the whole list after the last clip.
     */
    final void onNextSourceEvent(int sourceIndex) {
        mMediaPlayerLock.lock();
        // Only the clip right after the current one is accepted, so duplicate requests from the
        // loop and from the completion listener for the same step are ignored.
        if(sourceIndex != mWorkSourceID + 1)
        {
            mMediaPlayerLock.unlock();
            return;
        }
        else
            ++mWorkSourceID;

        // Past the last clip: the player is released under the render lock, all events including
        // the loop are removed and the listener gets onCompletion.
        if(mWorkSourceID >= mMediaSourceList.size())
        {
            mGLVideoRenderLock.lock();
            if(mWorkMediaPlayer != null)
            {
                mWorkMediaPlayer.stop(false);
                mWorkMediaPlayer.release();
                mWorkMediaPlayer = null;
            }
            mGLVideoRenderLock.unlock();

            mWorkSourceID = 0;
            removeAllMessages();
            currentPlayState = STOPPED;
            mMediaPlayerLock.unlock();

            if(mVideoViewListener != null)
                mVideoViewListener.onCompletion();

            return;
        }
        else
        {
            // A new player is made and seeked to the clip's start; its seek completion posts
            // EVENT_SEEK_COMPLETED, which restarts playback if the state is STARTED.
            long seekPos = mMediaSourceList.get(mWorkSourceID).startPos;

            if(resetWorkTextureMediaPlayer(mWorkSourceID)) {
                mWorkMediaPlayer.seekTo((int) seekPos);
                mMediaPlayerLock.unlock();

                if(mVideoViewListener != null)
                    mVideoViewListener.onInfo(2000, mWorkSourceID);

                return;
            }

            // A failed player setup is released here; control falls through to the ERROR report
            // with code 201.
            onStopEvent_l();
        }

        currentPlayState = ERROR;
        mMediaPlayerLock.unlock();

        if(mVideoViewListener != null)
            mVideoViewListener.onError(201, mWorkSourceID);
    }

    /**
     * The state was already set to PAUSED by pause(); this only acts on the player when it is
     * playing.
     */
    final void onPauseEvent() {
        mMediaPlayerLock.lock();
        if(mWorkMediaPlayer != null && mWorkMediaPlayer.isPlaying())
        {
            mWorkMediaPlayer.pause();
        }
        mMediaPlayerLock.unlock();
    }

    /**
     * Prepares only the timeline: index 0, PREPARED and the position loop; no player is created
     * until the first start.
     */
    final void onPrepareAsyncEvent() {
        mMediaPlayerLock.lock();
        if(mMediaSourceList.isEmpty() || mMediaSourceList.size() <= 0 )
        {
            onStopEvent_l();
        }
        else
        {
            mWorkSourceID = 0;
            currentPlayState = PREPARED;
            mMediaPlayerCallbackHandler.sendEmptyMessage(EVENT_LOOP_PLAY_POS);
            mMediaPlayerLock.unlock();

            if(mVideoViewListener != null)
                mVideoViewListener.onPrepared();

            return;
        }

        // Reached only with an empty source list, reported as error 301.
        currentPlayState = ERROR;
        mMediaPlayerLock.unlock();

        Log.e(TAG, "No Media Source");

        if(mVideoViewListener != null)
            mVideoViewListener.onError(301, 0);
    }

    /**
     * Part of the start chain: after a seek completes, playback is restarted only if start was
     * requested.
     */
    final void onSeekCompletedEvent() {
        mMediaPlayerLock.lock();
        if(currentPlayState == STARTED && mMediaPlayerCallbackHandler != null)
            mMediaPlayerCallbackHandler.sendEmptyMessage(EVENT_START);
        mMediaPlayerLock.unlock();
    }

    /**
     * Maps a timeline position to a clip and a position inside it. With clips A (0-10000, speed 2,
     * 5000 ms) and B (2000-8000, speed 1, 6000 ms), msec 7000 skips A (total 5000), then in B
     * gives (7000 - 5000) * 1 + 2000 = 4000; msec 3000 gives (3000 - 0) * 2 = 6000 in A.
     */
    final void onSeekToEvent(int msec) {
        mMediaPlayerLock.lock();

        long seekPos = msec;
        long total = 0;
        boolean bSeek = false;

        int sourceIndex = 0;
        for(int i = 0; i < mMediaSourceList.size(); ++i)
        {
            total += (long)( (mMediaSourceList.get(i).endPos - mMediaSourceList.get(i).startPos) / mMediaSourceList.get(i).speed);

            if(total < seekPos)
                continue;
            else
            {
                seekPos = (long)((float)(seekPos - (total - (long)( (mMediaSourceList.get(i).endPos - mMediaSourceList.get(i).startPos) / mMediaSourceList.get(i).speed))) * mMediaSourceList.get(i).speed);
                seekPos += mMediaSourceList.get(i).startPos;

                // The result is clamped to the clip's own [startPos, endPos] range.
                if(seekPos < mMediaSourceList.get(i).startPos)
                    seekPos = mMediaSourceList.get(i).startPos;
                if(seekPos > mMediaSourceList.get(i).endPos)
                    seekPos = mMediaSourceList.get(i).endPos;

                bSeek = true;
                sourceIndex = i;
                break;
            }
        }

        // If no clip reaches the position, playback goes to the start of the first clip.
        if(bSeek == false)
        {
            sourceIndex = 0;
            seekPos = mMediaSourceList.get(sourceIndex).startPos;
        }

        // Same clip with a live player: seek in place, no new player and no onInfo.
        if(sourceIndex == mWorkSourceID && mWorkMediaPlayer != null)
        {
            mWorkMediaPlayer.seekTo((int)seekPos);
            mMediaPlayerLock.unlock();
            return;
        }

        // Another clip: the player is rebuilt for it and seeked; onInfo(2000, index) reports the
        // switch.
        mWorkSourceID = sourceIndex;
        if(resetWorkTextureMediaPlayer(mWorkSourceID))
        {
            mWorkMediaPlayer.seekTo((int)seekPos);
            mMediaPlayerLock.unlock();

            if(mVideoViewListener != null)
                mVideoViewListener.onInfo(2000, mWorkSourceID);

            return;
        }

        onStopEvent_l();
        currentPlayState = ERROR;
        mMediaPlayerLock.unlock();

        if(mVideoViewListener != null)
            mVideoViewListener.onError(201, mWorkSourceID);
    }

    /**
     * Jumps to the start of a clip; sourceIndex has already been clamped by seekToSource.
     */
    final void onSeekToSourceEvent(int sourceIndex) {
        mMediaPlayerLock.lock();

        long seekPos = mMediaSourceList.get(sourceIndex).startPos;

        if(sourceIndex == mWorkSourceID && mWorkMediaPlayer != null)
        {
            mWorkMediaPlayer.seekTo((int)seekPos);
            mMediaPlayerLock.unlock();
            return;
        }

        mWorkSourceID = sourceIndex;
        if(resetWorkTextureMediaPlayer(mWorkSourceID))
        {
            mWorkMediaPlayer.seekTo((int)seekPos);
            mMediaPlayerLock.unlock();

            if(mVideoViewListener != null)
                mVideoViewListener.onInfo(2000, mWorkSourceID);

            return;
        }

        onStopEvent_l();
        currentPlayState = ERROR;
        mMediaPlayerLock.unlock();

        if(mVideoViewListener != null)
            mVideoViewListener.onError(201, mWorkSourceID);
    }

    /**
     * First start after prepare (or after a rebuild failure cleared the player) creates the player
     * and seeks it; the seek completion then posts EVENT_START again, and that second pass reaches
     * the else branch and starts the player.
     */
    final void onStartEvent() {
        mMediaPlayerLock.lock();
        if(mWorkMediaPlayer == null)
        {
            if(resetWorkTextureMediaPlayer(mWorkSourceID))
            {
                mWorkMediaPlayer.seekTo((int) mMediaSourceList.get(mWorkSourceID).startPos);
                mMediaPlayerLock.unlock();

                if(mVideoViewListener != null)
                    mVideoViewListener.onInfo(2000, mWorkSourceID);

                return;
            }

            onStopEvent_l();
            currentPlayState = ERROR;
            mMediaPlayerLock.unlock();

            if(mVideoViewListener != null)
                mVideoViewListener.onError(201, mWorkSourceID);
        }
        else
        {
            if(!mWorkMediaPlayer.isPlaying())
            {
                mWorkMediaPlayer.start();
            }
            mMediaPlayerLock.unlock();
        }
    }

    /**
     * Handles EVENT_STOP; the state was already set by stop() or release().
     */
    final void onStopEvent() {
        mMediaPlayerLock.lock();
        onStopEvent_l();
        mMediaPlayerLock.unlock();
    }

    /**
     * Caller must hold mMediaPlayerLock. Removing every event also stops the position loop.
     */
    private void onStopEvent_l() {
        mGLVideoRenderLock.lock();
        if(mWorkMediaPlayer != null)
        {
            mWorkMediaPlayer.stop(false);
            mWorkMediaPlayer.release();
            mWorkMediaPlayer = null;
        }
        mGLVideoRenderLock.unlock();

        removeAllMessages();
    }

    /**
     * Drops every pending event kind this class posts, including the self-rescheduling loop;
     * runnables posted with post() are not matched by these codes.
     */
    private void removeAllMessages() {
        if(mMediaPlayerCallbackHandler != null)
        {
            mMediaPlayerCallbackHandler.removeMessages(EVENT_PREPARE_ASYNC);
            mMediaPlayerCallbackHandler.removeMessages(EVENT_START);
            mMediaPlayerCallbackHandler.removeMessages(EVENT_PAUSE);
            mMediaPlayerCallbackHandler.removeMessages(EVENT_STOP);
            mMediaPlayerCallbackHandler.removeMessages(EVENT_SEEK);
            mMediaPlayerCallbackHandler.removeMessages(EVENT_SEEK_SOURCE);
            mMediaPlayerCallbackHandler.removeMessages(EVENT_LOOP_PLAY_POS);
            mMediaPlayerCallbackHandler.removeMessages(EVENT_NEXT_SOURCE);
            mMediaPlayerCallbackHandler.removeMessages(EVENT_ERROR);
            mMediaPlayerCallbackHandler.removeMessages(EVENT_SEEK_COMPLETED);
        }
    }

    /**
     * Replaces the current player with a prepared one for the given clip; caller holds
     * mMediaPlayerLock. On false the partly set up player stays in mWorkMediaPlayer, and every
     * caller then calls onStopEvent_l, which releases it.
     */
    private boolean resetWorkTextureMediaPlayer(int sourceIndex) {
        mGLVideoRenderLock.lock();

        if(mWorkMediaPlayer != null)
        {
            mWorkMediaPlayer.stop(false);
            mWorkMediaPlayer.release();
            mWorkMediaPlayer = null;
        }

        mWorkMediaPlayer = new TextureMediaPlayer(mMediaPlayerOptions, externalLibraryDirectory, mNativeCrashListener, 1);
        mWorkMediaPlayer.setOnVideoFrameAvailableListener(this);
        // Each listener captures sourceIndex, so a completion asks for exactly the clip after the
        // one this player was made for.
        mWorkMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mMediaPlayerLock.lock();
                if (mMediaPlayerCallbackHandler != null) {
                    mMediaPlayerCallbackHandler.obtainMessage(EVENT_NEXT_SOURCE, sourceIndex + 1, 0, null).sendToTarget();
                }
                mMediaPlayerLock.unlock();
            }
        });
        // Unlike the other callbacks, this one calls the listener while still holding
        // mMediaPlayerLock.
        mWorkMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                mMediaPlayerLock.lock();
                onStopEvent_l();
                currentPlayState = ERROR;

                if (mVideoViewListener != null)
                    mVideoViewListener.onError(what, sourceIndex);
                mMediaPlayerLock.unlock();

                return false;
            }
        });
        mWorkMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mediaPlayer) {
                mMediaPlayerLock.lock();
                if (mMediaPlayerCallbackHandler != null) {
                    mMediaPlayerCallbackHandler.sendEmptyMessage(EVENT_SEEK_COMPLETED);
                }
                mMediaPlayerLock.unlock();
            }
        });

        // Every failure path unlocks the render lock taken at the top before returning.
        try {
            int filterType = 3;
            mWorkMediaPlayer.setDataSource(mMediaSourceList.get(sourceIndex).url, filterType);
        } catch (IllegalStateException exIll) {
            Log.e(TAG, exIll.getLocalizedMessage());
            mGLVideoRenderLock.unlock();
            return false;
        }  catch (IllegalArgumentException exIlle) {
            Log.e(TAG, exIlle.getLocalizedMessage());
            mGLVideoRenderLock.unlock();
            return false;
        } catch (SecurityException exSec) {
            Log.e(TAG, exSec.getLocalizedMessage());
            mGLVideoRenderLock.unlock();
            return false;
        } catch (IOException exIO) {
            Log.e(TAG, exIO.getLocalizedMessage());
            mGLVideoRenderLock.unlock();
            return false;
        }

        // Volume and speed come from mWorkSourceID, which equals sourceIndex for every caller in
        // this class.
        mWorkMediaPlayer.setVolume(mMediaSourceList.get(mWorkSourceID).volume);
        mWorkMediaPlayer.setPlayRate(mMediaSourceList.get(mWorkSourceID).speed);

        try {
            mWorkMediaPlayer.prepare();
        } catch (IllegalStateException exIll) {
            Log.e(TAG, exIll.getLocalizedMessage());
            mGLVideoRenderLock.unlock();
            return false;
        } catch (IOException exIO) {
            Log.e(TAG, exIO.getLocalizedMessage());
            mGLVideoRenderLock.unlock();
            return false;
        }

        mGLVideoRenderLock.unlock();

        return true;
    }

    /**
     * Null or empty values are ignored and an equal value is kept as is.
     */
    public static void setExternalLibraryDirectory(String directory) {
        if (directory != null && !directory.isEmpty()) {
            if (externalLibraryDirectory != null && externalLibraryDirectory.equals(directory)) {
                return;
            }
            externalLibraryDirectory = new String(directory);
        }
    }

    public static void setOnNativeCrashListener(OnNativeCrashListener listener) {
        mNativeCrashListener = listener;
    }

    /**
     * Destroys both filters when the view is collected.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            if (mWorkFilter != null) {
                mWorkFilter.destroy();
                mWorkFilter = null;
            }

            if (mInputFilter != null) {
                mInputFilter.destroy();
                mInputFilter = null;
            }
        } finally {
            super.finalize();
        }
    }

    /**
     * Timeline position in ms, cast from long to int.
     */
    public int getCurrentPosition() {
        mCurrentPosLock.lock();
        int ret = (int)mCurrentPos;
        mCurrentPosLock.unlock();

        return ret;
    }

    public int getDuration() {
        mMediaPlayerLock.lock();
        int ret = (int)mDuration;
        mMediaPlayerLock.unlock();
        return ret;
    }

    /**
     * Default options; videoDecodeMode is overwritten again in initialize(options).
     */
    public void initialize() {
        MediaPlayer.MediaPlayerOptions options = new MediaPlayer.MediaPlayerOptions();
        options.mediaPlayerMode = 1;
        options.recordMode = 0;
        options.videoDecodeMode = 2;

        initialize(options);
    }

    /**
     * Forces videoDecodeMode to 2 on the caller's own options object as well as on the stored
     * copy. Starts the handler thread that runs every on*Event method, so all player work happens
     * on that one thread in posting order.
     */
    public void initialize(MediaPlayer.MediaPlayerOptions options) {
        options.videoDecodeMode = 2;
        mMediaPlayerOptions.mediaPlayerMode = options.mediaPlayerMode;
        mMediaPlayerOptions.recordMode = options.recordMode;
        mMediaPlayerOptions.videoDecodeMode = options.videoDecodeMode;

        mMediaPlayerHandlerThread = new HandlerThread("MultiMediaPlayerHandlerThread");
        mMediaPlayerHandlerThread.start();
        mMediaPlayerCallbackHandler = new Handler(mMediaPlayerHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case EVENT_PREPARE_ASYNC:
                        onPrepareAsyncEvent();
                        break;
                    case EVENT_SEEK_COMPLETED:
                        onSeekCompletedEvent();
                        break;
                    case EVENT_START:
                        onStartEvent();
                        break;
                    case EVENT_STOP:
                        onStopEvent();
                        break;
                    case EVENT_PAUSE:
                        onPauseEvent();
                        break;
                    case EVENT_SEEK:
                        onSeekToEvent(msg.arg1);
                        break;
                    case EVENT_SEEK_SOURCE:
                        onSeekToSourceEvent(msg.arg1);
                        break;
                    case EVENT_LOOP_PLAY_POS:
                        onLoopEvent();
                        break;
                    case EVENT_NEXT_SOURCE:
                        onNextSourceEvent(msg.arg1);
                        break;
                    case EVENT_ERROR:
                        onErrorEvent(msg.arg1, msg.arg2);
                        break;
                    default:
                        break;
                }
            }
        };

        // IDLE is the only state from which the first setMultiDataSource is accepted.
        currentPlayState = IDLE;
    }

    /**
     * Reports the requested state, not whether the player is actually running, e.g. true while a
     * new clip is still seeking.
     */
    public boolean isPlaying() {
        mMediaPlayerLock.lock();
        boolean ret =  (currentPlayState == STARTED) ? true : false;
        mMediaPlayerLock.unlock();

        return ret;
    }

    /**
     * Runs on the GL thread. The first half, under the render lock, latches the newest frame into
     * the input filter's texture; the second half scales and draws it with the work filter outside
     * the lock.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        mGLVideoRenderLock.lock();
        if (mWorkMediaPlayer != null) {
            int textureId = mWorkMediaPlayer.getInputTextureId();
            SurfaceTexture texture = mWorkMediaPlayer.getInputSurfaceTexture();
            TextureMediaPlayer.VideoSize videoSize = mWorkMediaPlayer.getVideoSize();

            // Skips the copy until the player has a texture and a known, non-zero video size.
            if (textureId != -1 && texture != null && videoSize.width > 0 && videoSize.height > 0) {
                mVideoWidth = videoSize.width;
                mVideoHeight = videoSize.height;

                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

                // updateTexImage latches the newest decoded frame; its transform matrix tells the
                // input filter how to sample the external texture.
                texture.updateTexImage();
                float[] transformMatrix = new float[16];
                texture.getTransformMatrix(transformMatrix);
                mInputFilter.setTextureTransformMatrix(transformMatrix);

                mInputFilterTextureID = mInputFilter.onDrawToTexture(textureId, mVideoWidth, mVideoHeight);
            }
        }
        mGLVideoRenderLock.unlock();

        // Nothing has been copied yet, so nothing is drawn.
        if(mInputFilterTextureID == -1)
            return;

        //! mWorkFilter can be changed. should be called on GLThread.
        if(mVideoScalingMode == 1) {
            ScaleAspectFit(rotationModeForWorkFilter, mSurfaceWidth, mSurfaceHeight, mVideoWidth, mVideoHeight);
        }
        else {
            ScaleAspectFill(rotationModeForWorkFilter, mSurfaceWidth, mSurfaceHeight, mVideoWidth, mVideoHeight);
        }
        mWorkFilter.onDrawFrame(mInputFilterTextureID, mGLCubeBuffer, mGLTextureBuffer);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.d(TAG, "onSurfaceChanged");
        // Stored for the next draw's scale calculation; requestRender redraws at the new size.
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        requestRender();
    }

    /**
     * A new GL context invalidates the filters' GL objects, so both are rebuilt, and the output
     * size is flagged to be resent to the new work filter.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.d(TAG, "onSurfaceCreated");
        mInputFilter.destroy();
        mInputFilter.init();

        mWorkFilter.destroy();
        mWorkFilter.init();
        isOutputSizeUpdated = true;
    }

    @Override
    public void onVideoFrameAvailable() {
        requestRender();
    }

    /**
     * Allowed from STARTED; calling it while PAUSED does nothing.
     */
    public void pause() {
        mMediaPlayerLock.lock();
        if (!(currentPlayState == PAUSED)) {
            if (!(currentPlayState == STARTED)) {
                mMediaPlayerLock.unlock();
                throw new IllegalStateException("Error State: " + currentPlayState);
            }

            if(mMediaPlayerCallbackHandler != null)
                mMediaPlayerCallbackHandler.sendEmptyMessage(EVENT_PAUSE);
            currentPlayState = PAUSED;
        }
        mMediaPlayerLock.unlock();
    }

    /**
     * Allowed from INITIALIZED, STOPPED or ERROR; the handler later moves the state to PREPARED
     * and calls onPrepared.
     */
    public void prepareAsync() {
        mMediaPlayerLock.lock();
        if (!(currentPlayState == INITIALIZED || currentPlayState == STOPPED || currentPlayState == ERROR)) {
            mMediaPlayerLock.unlock();
            throw new IllegalStateException("Error State: " + currentPlayState);
        }

        currentPlayState = PREPARING;

        if(mMediaPlayerCallbackHandler != null)
            mMediaPlayerCallbackHandler.sendEmptyMessage(EVENT_PREPARE_ASYNC);

        mMediaPlayerLock.unlock();
    }

    /**
     * Waits until the handler thread has processed every event posted before it, then quits that
     * thread and clears the sources; a second call finds END and does nothing.
     */
    public void release() {
        mMediaPlayerLock.lock();
        if (!(currentPlayState == END) && mMediaPlayerCallbackHandler != null) {
            if(currentPlayState == PREPARING || currentPlayState == PREPARED || currentPlayState == STARTED || currentPlayState == PAUSED || currentPlayState == ERROR)
            {
                if(mMediaPlayerCallbackHandler != null)
                    mMediaPlayerCallbackHandler.sendEmptyMessage(EVENT_STOP);
            }

            // The handler runs messages in order, so this runnable runs after the EVENT_STOP above
            // and any earlier events.
            mMediaPlayerCallbackHandler.post(new Runnable() {

                @Override
                public void run() {
                    mMediaPlayerLock.lock();
                    isFinishAllCallbacksAndMessages = true;
                    mMediaPlayerCondition.signal();
                    mMediaPlayerLock.unlock();
                }
            });

            // await releases mMediaPlayerLock while waiting, which lets the handler thread's
            // events take it; the 10 ms timeout rechecks the flag in case the signal came first.
            try {
                while(isFinishAllCallbacksAndMessages == false) {
                    mMediaPlayerCondition.await(10, TimeUnit.MILLISECONDS);
                }
            } catch (InterruptedException e) {
                Log.e(TAG, e.getLocalizedMessage());
            }

            // quitSafely (API 18+) lets messages already due finish; older systems fall back to
            // quit.
            if (Build.VERSION.SDK_INT >= 18)
                mMediaPlayerHandlerThread.quitSafely();
            else
                mMediaPlayerHandlerThread.quit();
            mMediaSourceList.clear();
            currentPlayState = END;
        }
        mMediaPlayerLock.unlock();
    }

    /**
     * Clamps msec to [0, mDuration] and sets mCurrentPos at once, so getCurrentPosition shows the
     * target before the handler finishes the seek.
     */
    public void seekTo(int msec) {
        mMediaPlayerLock.lock();
        if (!(currentPlayState == STARTED || currentPlayState == PAUSED || currentPlayState == PREPARED)) {
            mMediaPlayerLock.unlock();
            throw new IllegalStateException("Error State: " + currentPlayState);
        }

        if(msec < 0)
            msec = 0;
        if(msec > mDuration)
            msec = (int)mDuration;

        mCurrentPosLock.lock();
        mCurrentPos = msec;
        mCurrentPosLock.unlock();

        if(mMediaPlayerCallbackHandler != null)
            mMediaPlayerCallbackHandler.obtainMessage(EVENT_SEEK, msec, 0, null).sendToTarget();
        mMediaPlayerLock.unlock();
    }

    /**
     * Clamps the index to the list and sets the position to the summed length of all earlier
     * clips, e.g. index 1 with a first clip of 5000 ms gives 5000.
     */
    public void seekToSource(int sourceIndex) {
        mMediaPlayerLock.lock();
        if (!(currentPlayState == STARTED || currentPlayState == PAUSED || currentPlayState == PREPARED)) {
            mMediaPlayerLock.unlock();
            throw new IllegalStateException("Error State: " + currentPlayState);
        }

        if(sourceIndex < 0)
            sourceIndex = 0;
        if(sourceIndex > (mMediaSourceList.size() - 1))
            sourceIndex = mMediaSourceList.size() - 1;

        mCurrentPosLock.lock();
        mCurrentPos = 0;
        for(int i = 0; i < sourceIndex; ++i) {
            mCurrentPos += (long)((mMediaSourceList.get(i).endPos - mMediaSourceList.get(i).startPos) / mMediaSourceList.get(i).speed);
        }
        mCurrentPosLock.unlock();

        if(mMediaPlayerCallbackHandler != null)
            mMediaPlayerCallbackHandler.obtainMessage(EVENT_SEEK_SOURCE, sourceIndex, 0, null).sendToTarget();
        mMediaPlayerLock.unlock();
    }

    /**
     * Runs on the GL thread: the old work filter is destroyed and a new GPUImageRGBFilter is built
     * and given the last output size.
     */
    public void setFilter(final int type,final String customShader) {
        this.queueEvent(new Runnable() {

            @Override
            public void run() {
                mWorkFilter.destroy();
                mWorkFilter = new GPUImageRGBFilter();
                mWorkFilter.init();
                mWorkFilter.onOutputSizeChanged(outputWidth, outputHeight);
            }
        });
    }

    public void setListener(VideoViewListener listener) {
        mVideoViewListener = listener;
    }

    /**
     * Allowed from IDLE, STOPPED or ERROR. Each source is copied field by field and mDuration sums
     * the clip lengths after speed, e.g. 0-10000 at speed 2 plus 2000-8000 at speed 1 gives 5000 +
     * 6000 = 11000.
     */
    public void setMultiDataSource(MediaSource[] mediaSources, int repeatTime) {
        mMediaPlayerLock.lock();
        if (!(currentPlayState == IDLE || currentPlayState == STOPPED || currentPlayState == ERROR)) {
            mMediaPlayerLock.unlock();
            throw new IllegalStateException("Error State: " + currentPlayState);
        }

        mMediaSourceList.clear();
        mDuration = 0;

        for(MediaSource mediaSource : mediaSources) {
            MediaSource source = new MediaSource();
            source.url = new String(mediaSource.url);
            source.startPos = mediaSource.startPos;
            source.endPos = mediaSource.endPos;
            source.volume = mediaSource.volume;
            source.speed = mediaSource.speed;
            mMediaSourceList.add(source);

            mDuration += (long)( (source.endPos - source.startPos) / source.speed );
        }

        currentPlayState = INITIALIZED;
        mMediaPlayerLock.unlock();
    }

    /**
     * Runs on the GL thread; the coordinates set here are recomputed by the scale method on the
     * next frame anyway.
     */
    public void setVideoRotationMode(final int videoRotationMode) {
        this.queueEvent(new Runnable() {

            @Override
            public void run() {
                rotationModeForWorkFilter = GPUImageRotationMode.getEnum(videoRotationMode);
                TextureRotationUtil.calculateCropTextureCoordinates(rotationModeForWorkFilter, 0.0f, 0.0f, 1.0f, 1.0f, rotatedTex);
                mGLTextureBuffer.put(rotatedTex).position(0);
            }
        });
    }

    /**
     * Runs on the GL thread so the mode changes between frames, never during one.
     */
    public void setVideoScalingMode(final int videoScalingMode) {
        this.queueEvent(new Runnable() {

            @Override
            public void run() {
                mVideoScalingMode = videoScalingMode;
                TextureRotationUtil.calculateCropTextureCoordinates(rotationModeForWorkFilter, 0.0f, 0.0f, 1.0f, 1.0f, rotatedTex);
                mGLTextureBuffer.put(rotatedTex).position(0);
            }
        });
    }

    /**
     * Allowed from PREPARED or PAUSED; calling it while STARTED does nothing.
     */
    public void start() {
        mMediaPlayerLock.lock();
        if (!(currentPlayState == STARTED)) {
            if (!(currentPlayState == PREPARED || currentPlayState == PAUSED)) {
                mMediaPlayerLock.unlock();
                throw new IllegalStateException("Error State: " + currentPlayState);
            }

            if (mMediaPlayerCallbackHandler != null)
                mMediaPlayerCallbackHandler.sendEmptyMessage(EVENT_START);

            currentPlayState = STARTED;
        }
        mMediaPlayerLock.unlock();
    }

    /**
     * Allowed from any active state or ERROR; calling it while STOPPED does nothing. The player is
     * released later on the handler thread.
     */
    public void stop(boolean blocking) {
        mMediaPlayerLock.lock();
        if (!(currentPlayState == STOPPED)) {
            if (!(currentPlayState == PREPARING || currentPlayState == PREPARED || currentPlayState == STARTED || currentPlayState == PAUSED || currentPlayState == ERROR)) {
                mMediaPlayerLock.unlock();
                throw new IllegalStateException("Error State: " + currentPlayState);
            }

            if (mMediaPlayerCallbackHandler != null)
                mMediaPlayerCallbackHandler.sendEmptyMessage(EVENT_STOP);
            currentPlayState = STOPPED;
        }
        mMediaPlayerLock.unlock();
    }
}
