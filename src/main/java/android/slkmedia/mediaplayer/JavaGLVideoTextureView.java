/*
 * Plays video through a MediaPlayer and draws each decoded frame with OpenGL ES on a private
 * render thread, filtering it and scaling it onto a caller-supplied output SurfaceTexture. The
 * player decodes into an input Surface backed by an external OES texture; each frame passes
 * through an input filter into an intermediate texture, then through a swappable work filter into
 * the EGL output surface. Caller threads never touch GL: they set shared fields and flags under
 * one lock and signal a condition, and the render loop applies them. Setup must run before any
 * other method, because it creates the lock and starts the thread, and Finalize stops the thread
 * and frees the GL objects.
 */
package android.slkmedia.mediaplayer;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.slkmedia.mediaplayer.egl.EGL;
import android.slkmedia.mediaplayer.gpuimage.GPUImageAmaroFilter;
import android.slkmedia.mediaplayer.gpuimage.GPUImageAntiqueFilter;
import android.slkmedia.mediaplayer.gpuimage.GPUImageBeautyFilter;
import android.slkmedia.mediaplayer.gpuimage.GPUImageBlackCatFilter;
import android.slkmedia.mediaplayer.gpuimage.GPUImageBrannanFilter;
import android.slkmedia.mediaplayer.gpuimage.GPUImageBrooklynFilter;
import android.slkmedia.mediaplayer.gpuimage.GPUImageCoolFilter;
import android.slkmedia.mediaplayer.gpuimage.GPUImageCrayonFilter;
import android.slkmedia.mediaplayer.gpuimage.GPUImageFilter;
import android.slkmedia.mediaplayer.gpuimage.GPUImageInputFilter;
import android.slkmedia.mediaplayer.gpuimage.GPUImageN1977Filter;
import android.slkmedia.mediaplayer.gpuimage.GPUImageRGBFilter;
import android.slkmedia.mediaplayer.gpuimage.GPUImageRotationMode;
import android.slkmedia.mediaplayer.gpuimage.GPUImageSketchFilter;
import android.slkmedia.mediaplayer.gpuimage.OpenGLUtils;
import android.slkmedia.mediaplayer.gpuimage.TextureRotationUtil;
import android.slkmedia.mediaplayer.nativehandler.OnNativeCrashListener;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class JavaGLVideoTextureView implements VideoTextureViewInterface {
    private static final String TAG = "JavaGLVideoTextureView";

    /**
     * Guards the request fields and flags shared between caller threads and the render thread; it
     * stays null until createRenderThread runs, so any locking method called before Setup fails.
     */
    Lock mLock = null;
    Condition mCondition = null;

    private Thread mRenderThread = null;
    /**
     * Set only by deleteRenderThread under mLock; the render loop checks it after each wait and
     * leaves the loop when it is true.
     */
    boolean isBreakRenderThread = false;
    EGL mEGL = null;
    /**
     * Body of the render thread: every EGL and GLES20 call this class makes happens here or in
     * methods that only this loop calls, so the context made current by EGL.Initialize is always
     * the current one.
     */
    private Runnable mRenderRunnable = new Runnable() {
        @Override
        public void run() {
            mEGL = new EGL();
            mEGL.Initialize();

            // Opening under the lock pairs with initialize: either the player already exists and
            // receives mInputSurface here, or initialize runs later and hands over the surface
            // itself.
            mLock.lock();
            openGPUImageWorker();
            mLock.unlock();

            while (true) {
                mLock.lock();
                // Waits only when nothing is pending, and for at most 20 ms, so a frame is drawn
                // at least that often even with no signal; any request method's signal ends the
                // wait early.
                if (!isBreakRenderThread && !isSwitchFilter && !isOutputSurfaceTextureUpdated) {
                    try {
                        mCondition.await(20, TimeUnit.MILLISECONDS);//20毫秒
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (isBreakRenderThread) {
                    mLock.unlock();
                    break;
                }

                // Filter objects are destroyed and created here, not in requestFilter, because
                // their init and destroy need this thread's GL context.
                if (isSwitchFilter) {
                    isSwitchFilter = false;
                    switchFilter(mFilterType, mFilterDir);
                }

                if (isOutputSurfaceTextureUpdated) {
                    isOutputSurfaceTextureUpdated = false;
                    // mOutputSurfaceTexture may be null here when setSurfaceTexture was given an
                    // invalid surface or size.
                    mEGL.SetOutputSurface(mOutputSurfaceTexture);
                }

                // Drawing and swapping run with the lock released, so request methods can take the
                // lock while a frame is drawn; onDrawFrame then reads the scaling mode, rotation
                // and sizes without holding it.
                mLock.unlock();
                onDrawFrame();
                mEGL.SwapBuffers();
            }

            // GL objects are freed before EGL.Finish, while the context is still current.
            closeGPUImageWorker();
            mEGL.Finish();
            mEGL = null;
        }
    };

    /**
     * 1 selects ScaleAspectFit (the default), 2 selects ScaleAspectFill, and any other value
     * selects ScaleToFill.
     */
    private int mVideoScalingMode = 1;
    /**
     * Scratch array of 8 floats, four corners times an s,t pair, that the scale methods fill
     * before copying it into mGLTextureBuffer.
     */
    private float[] rotatedTex;
    private FloatBuffer mGLCubeBuffer;
    private FloatBuffer mGLTextureBuffer;
    /**
     * Set by requestRotationMode and passed to the scale methods on each frame.
     */
    private GPUImageRotationMode rotationModeForWorkFilter = GPUImageRotationMode.kGPUImageNoRotation;
    /**
     * Crops the video so it covers the whole surface with its aspect kept: it narrows the sampled
     * texture range on one axis and draws to the full viewport. Example: a 1080x1920 surface and a
     * 1920x1080 video give an output width of 607 and startX 656, so s runs from about 0.342 to
     * 0.658.
     */
    private void ScaleAspectFill(GPUImageRotationMode rotationMode, int surfaceWidth, int surfaceHeight, int textureWidth, int textureHeight) {
        // For quarter turns the displayed picture is the video transposed, so width and height
        // swap before any ratio is compared.
        if (rotationMode == GPUImageRotationMode.kGPUImageRotateLeft ||
                rotationMode == GPUImageRotationMode.kGPUImageRotateRight ||
                rotationMode == GPUImageRotationMode.kGPUImageRotateRightFlipVertical ||
                rotationMode == GPUImageRotationMode.kGPUImageRotateRightFlipHorizontal) {
            int temp = textureWidth;
            textureWidth = textureHeight;
            textureHeight = temp;
        }

        // Comparing surfaceHeight*textureWidth with surfaceWidth*textureHeight orders the two
        // aspect ratios without any division; if they are equal, the texture is used uncropped.
        int nv = surfaceHeight * textureWidth;
        int nu = surfaceWidth * textureHeight;

        // Get output size
        int outputWidth = textureWidth;
        int outputHeight = textureHeight;
        int startX = 0;
        int startY = 0;
        // nv > nu means the video is relatively wider than the surface, so its width is cut to
        // surfaceWidth*textureHeight/surfaceHeight; in the other case its height is cut.
        if (nv > nu) {
            // adjust outputWidth
            outputWidth = nu / surfaceHeight;
        } else if (nv < nu) {
            // adjust outputHeight
            outputHeight = nv / surfaceWidth;
        }
        // Adjust start point
        startX = (textureWidth - outputWidth) / 2;
        startY = (textureHeight - outputHeight) / 2;

        // The crop is centred, so the left margin equals the right one and the s range is
        // [offsetX, 1-offsetX]; the same holds for t.
        float offsetX = (float)startX / textureWidth; // left offset
        float offsetY = (float)startY / textureHeight; // top offset
        float widthFactor = 1.0f - offsetX; // right offset
        float heightFactor = 1.0f - offsetY; // bottom offset
        // The work filter is told the cropped size only when it changes, or when
        // isOutputSizeUpdated was set by opening the worker or switching the filter.
        if ((this.outputWidth != outputWidth) || (this.outputHeight != outputHeight)) {
            this.outputWidth = outputWidth;
            this.outputHeight = outputHeight;
            isOutputSizeUpdated = true;
        }
        if (isOutputSizeUpdated) {
            isOutputSizeUpdated = false;
            mWorkFilter.onOutputSizeChanged(this.outputWidth, this.outputHeight);
        }

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);

        TextureRotationUtil.calculateCropTextureCoordinates(
                rotationMode,
                offsetX,
                offsetY,
                widthFactor,
                heightFactor,
                rotatedTex);
        // The put starts at position 0 because position was reset last time, and resetting it
        // again lets the filter read all 8 floats.
        mGLTextureBuffer.put(rotatedTex).position(0);
    }

    /**
     * Letterboxes the video: it keeps the full texture and shrinks the GL viewport on one axis,
     * centring it on the surface. Example: a 1920x1080 surface and a 1080x1920 video give nu > nv,
     * a viewport width of 1166400/1920 = 607 and startX = -(607-1920)/2 = 656.
     */
    private void ScaleAspectFit(GPUImageRotationMode rotationMode, int surfaceWidth, int surfaceHeight, int textureWidth, int textureHeight) {
        if (rotationMode == GPUImageRotationMode.kGPUImageRotateLeft ||
                rotationMode == GPUImageRotationMode.kGPUImageRotateRight ||
                rotationMode == GPUImageRotationMode.kGPUImageRotateRightFlipVertical ||
                rotationMode == GPUImageRotationMode.kGPUImageRotateRightFlipHorizontal) {
            int temp = textureWidth;
            textureWidth = textureHeight;
            textureHeight = temp;
        }

        int nv = surfaceHeight * textureWidth;
        int nu = surfaceWidth * textureHeight;

        // Get viewport size
        int viewportWidth = surfaceWidth;
        int viewportHeight = surfaceHeight;
        int startX = 0;
        int startY = 0;
        // nu > nv means the surface is relatively wider than the video, so bars go left and right;
        // equal ratios take the else branch, which yields the full surface height and startY 0.
        if (nu > nv) {
            // Adjust startX
            viewportWidth = nv / textureHeight;
            startX = -(viewportWidth - surfaceWidth) / 2;
        } else {
            // adjust startY
            viewportHeight = nu / textureWidth;
            startY = -(viewportHeight - surfaceHeight) / 2;
        }

        float offsetX = 0.0f; // no left offset
        float offsetY = 0.0f; // no top offset
        float widthFactor = 1.0f; // no right offset
        float heightFactor = 1.0f; // no bottom offset
        // Nothing is cropped here, so the work filter's output size is the whole, possibly
        // swapped, video size.
        if ((this.outputWidth != textureWidth) || (this.outputHeight != textureHeight)) {
            this.outputWidth = textureWidth;
            this.outputHeight = textureHeight;
            isOutputSizeUpdated = true;
        }
        if (isOutputSizeUpdated) {
            isOutputSizeUpdated = false;
            mWorkFilter.onOutputSizeChanged(this.outputWidth, this.outputHeight);
        }

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glViewport(startX, startY, viewportWidth, viewportHeight);
        TextureRotationUtil.calculateCropTextureCoordinates(
                rotationMode,
                offsetX,
                offsetY,
                widthFactor,
                heightFactor,
                rotatedTex);
        mGLTextureBuffer.put(rotatedTex).position(0);
    }

    /**
     * Stretches the video over the whole surface, ignoring aspect; only the rotation changes the
     * texture coordinates.
     */
    private void ScaleToFill(GPUImageRotationMode rotationMode, int surfaceWidth, int surfaceHeight, int textureWidth, int textureHeight) {
        if (rotationMode == GPUImageRotationMode.kGPUImageRotateLeft ||
                rotationMode == GPUImageRotationMode.kGPUImageRotateRight ||
                rotationMode == GPUImageRotationMode.kGPUImageRotateRightFlipVertical ||
                rotationMode == GPUImageRotationMode.kGPUImageRotateRightFlipHorizontal) {
            int temp = textureWidth;
            textureWidth = textureHeight;
            textureHeight = temp;
        }

        if ((this.outputWidth != textureWidth) || (this.outputHeight != textureHeight)) {
            this.outputWidth = textureWidth;
            this.outputHeight = textureHeight;
            isOutputSizeUpdated = true;
        }
        if (isOutputSizeUpdated) {
            isOutputSizeUpdated = false;
            mWorkFilter.onOutputSizeChanged(this.outputWidth, this.outputHeight);
        }

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        // Unlike the other two scale methods, this one clears only the color buffer.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        TextureRotationUtil.calculateCropTextureCoordinates(
                rotationMode,
                0.0f,
                0.0f,
                1.0f,
                1.0f,
                rotatedTex);
        mGLTextureBuffer.put(rotatedTex).position(0);
    }

    /**
     * Runs on the render thread after the loop exits, so the GL texture and filter programs are
     * deleted with their context still current.
     */
    final void closeGPUImageWorker() {
        // The player is detached first so it stops decoding into the input surface before that
        // surface is released.
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        // -1 marks that no OES texture exists; resetting it lets a later openGPUImageWorker create
        // a new one.
        if (mInputTextureId != -1) {
            int[] textures = new int[1];
            textures[0] = mInputTextureId;
            GLES20.glDeleteTextures(1, textures, 0);
            mInputTextureId = -1;
        }
        if (mInputSurfaceTexture != null) {
            mInputSurfaceTexture.release();
            mInputSurfaceTexture = null;
        }
        if (mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }

        // The filters are destroyed but kept, so a later openGPUImageWorker calls init on these
        // same objects again.
        mInputFilter.destroy();
        mWorkFilter.destroy();
        isOutputSizeUpdated = false;
    }

    /**
     * Must run before any other method that locks, since it is the only place mLock and mCondition
     * are created.
     */
    private void createRenderThread() {
        mLock = new ReentrantLock();
        mCondition = mLock.newCondition();

        mRenderThread = new Thread(mRenderRunnable);
        mRenderThread.start();
    }

    /**
     * Signalling under the lock wakes a waiting loop at once instead of after its 20 ms timeout.
     */
    private void deleteRenderThread() {
        mLock.lock();
        isBreakRenderThread = true;
        mCondition.signal();
        mLock.unlock();
        try {
            // Blocks until the loop has freed its GL objects and finished EGL; if the join is
            // interrupted, the stack trace is printed and the method returns without waiting.
            mRenderThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "Finish deleteRenderThread");
    }

    /**
     * Called by Setup before the render thread starts, so both filters and both buffers exist when
     * openGPUImageWorker and onDrawFrame first use them.
     */
    private void initGPUImageParam() {
        // A direct buffer in native byte order, 4 bytes per float, holding the quad's vertex
        // positions.
        mGLCubeBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLCubeBuffer.put(TextureRotationUtil.CUBE).position(0);
        rotatedTex = new float[8];
        TextureRotationUtil.calculateCropTextureCoordinates(
                GPUImageRotationMode.kGPUImageNoRotation,
                0.0f,
                0.0f,
                1.0f,
                1.0f,
                rotatedTex);

        // 32 bytes hold the 8 texture-coordinate floats, matching rotatedTex.
        mGLTextureBuffer = ByteBuffer.allocateDirect(32)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLTextureBuffer.put(rotatedTex).position(0);

        // Video Configure Param
        mInputFilter = new GPUImageInputFilter();
        mWorkFilter = new GPUImageRGBFilter();
    }

    /**
     * Draws one frame into the current EGL surface; if the frame is skipped, the surface is left
     * cleared.
     */
    final void onDrawFrame() {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Nothing is drawn until the worker is open and the size listener has reported a positive
        // video size.
        if (mInputTextureId != -1 && mInputSurfaceTexture != null && mInputSurface != null && mInputFilter != null
            && mVideoWidth > 0 && mVideoHeight > 0) {
            // Latches the newest decoded frame into the OES texture; the transform matrix read
            // next belongs to that frame.
            mInputSurfaceTexture.updateTexImage();
            final float[] mtx = new float[16];
            mInputSurfaceTexture.getTransformMatrix(mtx);
            mInputFilter.setTextureTransformMatrix(mtx);

            // The input filter converts the OES frame into an ordinary texture of the video size,
            // and -1 means it produced none, so the frame is skipped.
            int textureID = mInputFilter.onDrawToTexture(mInputTextureId, mVideoWidth, mVideoHeight);
            if (textureID == -1)
                return;
            if (mVideoScalingMode == 1)
                ScaleAspectFit(rotationModeForWorkFilter, mSurfaceWidth, mSurfaceHeight, mVideoWidth, mVideoHeight);
            else if (mVideoScalingMode == 2)
                ScaleAspectFill(rotationModeForWorkFilter, mSurfaceWidth, mSurfaceHeight, mVideoWidth, mVideoHeight);
            else
                ScaleToFill(rotationModeForWorkFilter, mSurfaceWidth, mSurfaceHeight, mVideoWidth, mVideoHeight);
            // The scale method has just set the viewport, texture coordinates and output size that
            // this draw uses.
            mWorkFilter.onDrawFrame(textureID, mGLCubeBuffer, mGLTextureBuffer);
        }
    }

    /**
     * Creates the decoder's target: an OES texture, a SurfaceTexture over it that requests a
     * render on each new frame, and a Surface the player can write to.
     */
    final void openGPUImageWorker() {
        // The texture is made only when none exists, so a second call reuses the current input
        // objects.
        if (mInputTextureId == -1) {
            mInputTextureId = OpenGLUtils.getExternalOESTextureID();
            mInputSurfaceTexture = new SurfaceTexture(mInputTextureId);
            mInputSurfaceTexture.setOnFrameAvailableListener(mOnVideoFrameAvailableListener);
            mInputSurface = new Surface(mInputSurfaceTexture);
        }
        mInputFilter.init();
        mWorkFilter.init();
        // Forces the next scale method to push the output size to the freshly initialised work
        // filter.
        isOutputSizeUpdated = true;

        if (mMediaPlayer != null) mMediaPlayer.setSurface(mInputSurface);
    }

    /**
     * Maps 1 to a right turn, 2 to a left turn and 3 to 180 degrees; any other value means no
     * rotation.
     */
    private void requestRotationMode(int rotationMode) {
        mLock.lock();
        if (rotationMode == 1)
            rotationModeForWorkFilter = GPUImageRotationMode.kGPUImageRotateRight;
        else if (rotationMode == 2)
            rotationModeForWorkFilter = GPUImageRotationMode.kGPUImageRotateLeft;
        else if (rotationMode == 3)
            rotationModeForWorkFilter = GPUImageRotationMode.kGPUImageRotate180;
        else
            rotationModeForWorkFilter = GPUImageRotationMode.kGPUImageNoRotation;

        // The signal wakes the loop so the next frame uses the new mode without waiting out the 20
        // ms.
        mCondition.signal();
        mLock.unlock();
    }

    private void requestScalingMode(int scalingMode) {
        mLock.lock();
        mVideoScalingMode = scalingMode;

        mCondition.signal();
        mLock.unlock();
    }

    /**
     * Written by requestFilter and read by the render loop, both under mLock.
     */
    int mFilterType = 0;
    String mFilterDir = null;
    boolean isSwitchFilter = false;
    /**
     * Only the latest request counts: several calls before the loop runs leave one switch, using
     * the last type and directory.
     */
    private void requestFilter(int filterType, String filterDir) {
        mLock.lock();
        mFilterType = filterType;
        mFilterDir = filterDir;
        isSwitchFilter = true;
        mCondition.signal();
        mLock.unlock();
    }

    /**
     * Surface size in pixels used by every scale method; both stay 0 until a valid surface is set.
     */
    private int mSurfaceWidth = 0;
    private int mSurfaceHeight = 0;
    SurfaceTexture mOutputSurfaceTexture = null;
    /**
     * Tells the render loop to rebind EGL to mOutputSurfaceTexture on its next pass.
     */
    boolean isOutputSurfaceTextureUpdated = false;

    public JavaGLVideoTextureView() {
    }

    @Override
    public void Finalize() {
        deleteRenderThread();
    }

    /**
     * The buffers and filters must exist before the thread starts, because the thread opens the
     * worker at once.
     */
    @Override
    public void Setup() {
        initGPUImageParam();
        createRenderThread();
    }

    /**
     * Wakes the render loop without setting a flag, so it only draws the frame; called from the
     * frame-available listener.
     */
    final void requestRender() {
        mLock.lock();
        mCondition.signal();
        mLock.unlock();
    }

    /**
     * Like most player wrappers below, this does nothing without a player and prints, rather than
     * throws, an IllegalStateException.
     */
    @Override
    public void backWardForWardRecordEndAsync(String savePath) {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.backWardForWardRecordEndAsync(savePath);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void backWardForWardRecordStart() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.backWardForWardRecordStart();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void backWardRecordAsync(String savePath) {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.backWardRecordAsync(savePath);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports 0 when no player exists.
     */
    @Override
    public int getCurrentPosition() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    @Override
    public int getDuration() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getDuration();
        } else {
            return 0;
        }
    }

    /**
     * Builds the player with fixed option values, then handles it as the other initialize overload
     * does.
     */
    @Override
    public void initialize(String line, OnNativeCrashListener crashListener) {
        MediaPlayer.MediaPlayerOptions mediaPlayerOptions = new MediaPlayer.MediaPlayerOptions();
        mediaPlayerOptions.mediaPlayerMode = 2;
        mediaPlayerOptions.recordMode = 0;
        mediaPlayerOptions.videoDecodeMode = 2;
        // Created under the lock so the render thread cannot open or close the worker between
        // creating the player and giving it mInputSurface, which may still be null here.
        mLock.lock();
        mMediaPlayer = new MediaPlayer(mediaPlayerOptions, line, crashListener, 1);
        mMediaPlayer.setSurface(mInputSurface);
        mLock.unlock();
        // Listeners are registered after the lock is released; they forward player events to
        // mVideoViewListener.
        mMediaPlayer.setScreenOnWhilePlaying(true);
        mMediaPlayer.setOnPreparedListener(mOnMediaPlayerPreparedListener);
        mMediaPlayer.setOnErrorListener(mOnMediaPlayerOnErrorListener);
        mMediaPlayer.setOnInfoListener(mOnMediaPlayerOnInfoListener);
        mMediaPlayer.setOnCompletionListener(mOnMediaPlayerCompletionListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mOnMediaPlayerVideoSizeChangedListener);
        mMediaPlayer.setOnBufferingUpdateListener(mOnMediaPlayerBufferingUpdateListener);
        mMediaPlayer.setOnSeekCompleteListener(mOnMediaPlayerSeekCompleteListener);
    }

    @Override
    public void initialize(MediaPlayer.MediaPlayerOptions options, String line, OnNativeCrashListener crashListener) {
        // Overwrites videoDecodeMode in the caller's options object before the player is built.
        options.videoDecodeMode = 2;
        mLock.lock();
        mMediaPlayer = new MediaPlayer(options, line, crashListener, 1);
        mMediaPlayer.setSurface(mInputSurface);
        mLock.unlock();
        mMediaPlayer.setScreenOnWhilePlaying(true);
        mMediaPlayer.setOnPreparedListener(mOnMediaPlayerPreparedListener);
        mMediaPlayer.setOnErrorListener(mOnMediaPlayerOnErrorListener);
        mMediaPlayer.setOnInfoListener(mOnMediaPlayerOnInfoListener);
        mMediaPlayer.setOnCompletionListener(mOnMediaPlayerCompletionListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mOnMediaPlayerVideoSizeChangedListener);
        mMediaPlayer.setOnBufferingUpdateListener(mOnMediaPlayerBufferingUpdateListener);
        mMediaPlayer.setOnSeekCompleteListener(mOnMediaPlayerSeekCompleteListener);
    }

    @Override
    public boolean isPlaying() {
        if (mMediaPlayer == null) {
            return false;
        } else {
            return mMediaPlayer.isPlaying();
        }
    }

    @Override
    public void pause() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void prepare() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.prepare();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void prepareAsync() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.prepareAsync();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void prepareAsyncWithStartPos(int startPos) {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.prepareAsyncWithStartPos(startPos);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulls the field under the lock, so later wrapper calls find no player and do nothing.
     */
    @Override
    public void release() {
        mLock.lock();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mLock.unlock();
    }

    /**
     * Only the stored size changes; the EGL output surface is not rebound, and the surface
     * argument is not used.
     */
    @Override
    public void resizeSurfaceTexture(SurfaceTexture surface, int width, int height) {
        mLock.lock();
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        mCondition.signal();
        mLock.unlock();
    }

    @Override
    public void seekTo(int position) {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.seekTo(position);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void seekToSource(int position) {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.seekToSource(position);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each of the four exception types is caught and printed, so a bad path does not reach the
     * caller.
     */
    @Override
    public void setDataSource(String path, int time) {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.setDataSource(path, time);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException
                    e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setFilter(int filterType, String filterDir) {
        requestFilter(filterType, filterDir);
    }

    VideoViewListener mVideoViewListener = null;
    @Override
    public void setListener(VideoViewListener videoViewListener) {
        mVideoViewListener = videoViewListener;
    }

    @Override
    public void setMultiDataSource(MediaSource[] multiArray, int isLoop) {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.setMultiDataSource(multiArray, isLoop);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setPlayRate(float playRate) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setPlayRate(playRate);
        }
    }

    /**
     * A null surface or a non-positive size clears the output and zeroes the size, so the loop
     * hands EGL a null surface.
     */
    @Override
    public void setSurfaceTexture(SurfaceTexture surface, int width, int height) {
        if (surface != null && width > 0 && height > 0) {
            mLock.lock();
            mOutputSurfaceTexture = surface;
            mSurfaceWidth = width;
            mSurfaceHeight = height;
        } else {
            mLock.lock();
            mSurfaceWidth = 0;
            mSurfaceHeight = 0;
            mOutputSurfaceTexture = null;
        }
        // Set in both branches, so every call makes the loop rebind the EGL output surface.
        isOutputSurfaceTextureUpdated = true;
        mCondition.signal();
        mLock.unlock();
    }

    @Override
    public void setVideoRotationMode(int rotationMode) {
        requestRotationMode(rotationMode);
    }

    @Override
    public void setVideoScalingMode(int scalingMode) {
        requestScalingMode(scalingMode);
    }

    @Override
    public void setVolume(float volume) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(volume);
        }
    }

    @Override
    public void start() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stop(boolean latestFrame) {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop(latestFrame);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both filters are created in initGPUImageParam; the work filter is replaced only by
     * switchFilter on the render thread.
     */
    private GPUImageInputFilter mInputFilter = null;
    private GPUImageFilter mWorkFilter = null;
    private int mInputTextureId = -1;
    private SurfaceTexture mInputSurfaceTexture = null;
    private Surface mInputSurface = null;
    /**
     * Written by the video-size listener; a value of 0 keeps onDrawFrame from drawing.
     */
    int mVideoWidth = 0;
    int mVideoHeight = 0;
    /**
     * The callback runs on whatever thread the SurfaceTexture picks, so it only signals and leaves
     * updateTexImage to the render thread.
     */
    private SurfaceTexture.OnFrameAvailableListener mOnVideoFrameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
        public void onFrameAvailable(SurfaceTexture st) {
            requestRender();
        }
    };

    boolean isGPUImageWorkerOpened = false;
    /**
     * -1 differs from any real size, so the first scale call always counts as a size change.
     */
    private int outputWidth = -1;
    private int outputHeight = -1;
    private boolean isOutputSizeUpdated = false;

    /**
     * Replaces the work filter by type, 0 to 10; types 2, 6, 7 and 8 also receive filterInfo, and
     * unknown types fall back to the RGB filter.
     */
    final void switchFilter(int filterType, String filterInfo) {
        if (mWorkFilter != null) {
            mWorkFilter.destroy();
            mWorkFilter = null;
        }

        switch (filterType) {
            case 0:
                mWorkFilter = new GPUImageRGBFilter();
                break;
            case 1:
                mWorkFilter = new GPUImageSketchFilter();
                break;
            case 2:
                mWorkFilter = new GPUImageAmaroFilter(filterInfo);
                break;
            case 3:
                mWorkFilter = new GPUImageAntiqueFilter();
                break;
            case 4:
                mWorkFilter = new GPUImageBlackCatFilter();
                break;
            case 5:
                mWorkFilter = new GPUImageBeautyFilter();
                break;
            case 6:
                mWorkFilter = new GPUImageBrannanFilter(filterInfo);
                break;
            case 7:
                mWorkFilter = new GPUImageN1977Filter(filterInfo);
                break;
            case 8:
                mWorkFilter = new GPUImageBrooklynFilter(filterInfo);
                break;
            case 9:
                mWorkFilter = new GPUImageCoolFilter();
                break;
            case 10:
                mWorkFilter = new GPUImageCrayonFilter();
                break;
            default:
                mWorkFilter = new GPUImageRGBFilter();
                break;
        }
        // The new filter knows no output size yet, so the flag makes the next scale method send it
        // one.
        mWorkFilter.init();
        isOutputSizeUpdated = true;
    }

    /**
     * Created by initialize and nulled by release; the wrappers check for null before each use.
     */
    MediaPlayer mMediaPlayer = null;
    MediaPlayer.OnPreparedListener mOnMediaPlayerPreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mediaPlayer) {
            if (mVideoViewListener != null) {
                mVideoViewListener.onPrepared();
            }
        }
    };
    /**
     * Always returns true, even when no listener is set.
     */
    MediaPlayer.OnErrorListener mOnMediaPlayerOnErrorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            if (mVideoViewListener != null) {
                mVideoViewListener.onError(what, extra);
            }
            return true;
        }
    };
    MediaPlayer.OnInfoListener mOnMediaPlayerOnInfoListener = new MediaPlayer.OnInfoListener() {
        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
            if (mVideoViewListener != null) {
                mVideoViewListener.onInfo(what, extra);
            }
            return true;
        }
    };
    MediaPlayer.OnCompletionListener mOnMediaPlayerCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            if (mVideoViewListener != null) {
                mVideoViewListener.onCompletion();
            }
        }
    };
    /**
     * Stores the size that onDrawFrame requires before it draws, then forwards it to the listener.
     */
    MediaPlayer.OnVideoSizeChangedListener mOnMediaPlayerVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
            mVideoWidth = width;
            mVideoHeight = height;
            if (mVideoViewListener != null) {
                mVideoViewListener.onVideoSizeChanged(width, height);
            }
        }
    };
    MediaPlayer.OnBufferingUpdateListener mOnMediaPlayerBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
            if (mVideoViewListener != null) {
                mVideoViewListener.onBufferingUpdate(percent);
            }
        }
    };
    MediaPlayer.OnSeekCompleteListener mOnMediaPlayerSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        public void onSeekComplete(MediaPlayer mediaPlayer) {
            if (mVideoViewListener != null) {
                mVideoViewListener.OnSeekComplete();
            }
        }
    };
}
