/*
 * Plays video through a MediaPlayer into an off-screen OES texture and redraws each frame through
 * a GPUImage filter chain onto this TextureView's own surface, on a dedicated render thread. The
 * constructors build the vertex and texture-coordinate buffers and default filters, start the
 * render thread and register the surface listener. The render thread waits until the view's
 * SurfaceTexture exists, creates an EGL context on it, opens the input texture and filters, then
 * draws one frame each time it is signalled. Frame arrivals, surface size changes and filter,
 * rotation or scaling requests all set shared fields under mLock and signal mCondition. release()
 * frees the player and then stops and joins the render thread.
 */
package android.slkmedia.mediaplayer;

import android.content.Context;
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
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Public playback calls are forwarded to mMediaPlayer and do nothing while it is null; GL work
 * runs only on the render thread.
 */
public class DeprecatedGLVideoTextureView extends TextureView {
    private static final String TAG = "DeprecatedGLVideoTextureView";

    /**
     * Guards the fields shared between caller threads and the render thread; mCondition is the
     * single wake-up signal for every kind of render request.
     */
    Lock mLock = null;
    Condition mCondition = null;
    private Thread mRenderThread = null;
    /**
     * Set under mLock by deleteRenderThread; checked by both render-thread loops.
     */
    boolean isBreakRenderThread = false;
    /**
     * Created and used only on the render thread.
     */
    EGL mEGL = null;

    /**
     * Three phases: wait for an output surface and set up EGL, a draw-per-signal loop, then
     * teardown once isBreakRenderThread is set.
     */
    private Runnable mRenderRunnable = new Runnable() {
        @Override
        public void run() {
            /*
             * Init EGL
             */
            mLock.lock();
            // Loops because await can wake spuriously and because requestRender signals before a
            // surface exists; it leaves only when there is a surface or a shutdown.
            while (mOutputSurfaceTexture == null && !isBreakRenderThread) {
                try {
                    mCondition.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Released before any surface arrived, so no EGL was made; the lock is dropped before
            // returning so later lock calls do not block.
            if (isBreakRenderThread) {
                mLock.unlock();
                return;
            }
            // 8-bit RGBA on GLES2 with no depth or stencil buffer, since only full-screen 2D quads
            // are drawn.
            mEGL = new EGL();
            EGLConfigAttrs config = new EGLConfigAttrs();
            config.inGLES2 = 1;
            config.depthSize = 0;
            config.stencilSize = 0;
            config.redSize = 8;
            config.greenSize = 8;
            config.blueSize = 8;
            config.alphaSize = 8;
            mEGL.EGLCreate(config, mOutputSurfaceTexture);
            // Runs only after the EGL context exists because it creates a GL texture and
            // initialises filter programs.
            openGPUImageWorker();
            mLock.unlock();
            /*
             * End init EGL
             */

            while (!isBreakRenderThread) {
                // Each pass blocks until a signal; await releases mLock while waiting and
                // reacquires it before the draw below, so request fields cannot change mid-frame.
                mLock.lock();
                try {
                    mCondition.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //Switch video filter
                if (isSwitchFilter) {
                    // Cleared before switching so a request made during this draw is seen on the
                    // next pass.
                    isSwitchFilter = false;
                    switchFilter(mFilterType, new String(mFilterDir));
                }

                // Re-binds the context before drawing each frame.
                mEGL.EGLMakeCurrent();
                onDrawFrame();//OnDraw video to textureID
                mEGL.EGLFlush();
                mLock.unlock();
            }

            // Called outside the lock; the EGL context is destroyed only afterwards, under mLock.
            mEGL.FinishOpenGLESFromUI();

            mLock.lock();
            mEGL.EGLDestroy();
            mLock.unlock();
        }
    };

    /**
     * 1 selects aspect fit (letterbox); any other value selects aspect fill (crop).
     */
    private int mVideoScalingMode = 1;

    /**
     * Static, so values set here apply to every player created later by initialize().
     */
    private static String externalLibraryDirectory;
    private static OnNativeCrashListener mNativeCrashListener;

    //GPUImage param
    private FloatBuffer mGLCubeBuffer;
    private FloatBuffer mGLTextureBuffer;

    /**
     * Four vertices times one (s, t) pair each, refilled with crop coordinates for the current
     * rotation.
     */
    private float[] rotatedTex;
    private GPUImageRotationMode rotationModeForWorkFilter = GPUImageRotationMode.kGPUImageNoRotation;

    /**
     * A pending filter request: requestFilter writes these under mLock and the render thread
     * consumes them before its next draw.
     */
    int mFilterType = 0;
    String mFilterDir = null;
    boolean isSwitchFilter = false;

    /**
     * The view's pixel size, used as the viewport for the final draw.
     */
    int mSurfaceWidth = 0;
    int mSurfaceHeight = 0;
    SurfaceTexture mOutputSurfaceTexture = null;
    private TextureView.SurfaceTextureListener mSurfaceTextureListener = new SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
            // Storing the surface then signalling lets the render thread leave its initial wait
            // loop.
            mOutputSurfaceTexture = st;
            mSurfaceWidth = width;
            mSurfaceHeight = height;
            requestRender();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            mSurfaceWidth = width;
            mSurfaceHeight = height;
            requestRender();
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning false tells TextureView not to release the surface itself.
            mOutputSurfaceTexture = null;
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    /**
     * The input filter turns the OES texture fed by the player into a normal texture; the work
     * filter draws that texture to the screen.
     */
    private GPUImageInputFilter mInputFilter = null;
    private GPUImageFilter mWorkFilter = null;
    /**
     * -1 means no input texture has been created yet.
     */
    private int mInputTextureId = -1;
    private SurfaceTexture mInputSurfaceTexture = null;
    private Surface mInputSurface = null;

    int mVideoWidth = 0;
    int mVideoHeight = 0;
    /**
     * Each decoded video frame wakes the render thread to draw it.
     */
    private SurfaceTexture.OnFrameAvailableListener mOnVideoFrameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            requestRender();
        }
    };
    boolean isGPUImageWorkerOpened = false;
    /**
     * Last size passed to mWorkFilter.onOutputSizeChanged; the flag forces a resend after a filter
     * is re-initialised.
     */
    private int outputWidth = -1, outputHeight = -1;
    private boolean isOutputSizeUpdated = false;

    MediaPlayer mMediaPlayer = null;
    VideoViewListener mVideoViewListener = null;

    /**
     * Each constructor runs the same three steps; the buffers and filters must exist before the
     * thread starts, and the listener is set last.
     */
    public DeprecatedGLVideoTextureView(Context context) {
        super(context);
        initGPUImageParam();
        createRenderThread();
        setSurfaceTextureListener(mSurfaceTextureListener);
    }

    public DeprecatedGLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGPUImageParam();
        createRenderThread();
        setSurfaceTextureListener(mSurfaceTextureListener);
    }

    public DeprecatedGLVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGPUImageParam();
        createRenderThread();
        setSurfaceTextureListener(mSurfaceTextureListener);
    }

    public DeprecatedGLVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initGPUImageParam();
        createRenderThread();
        setSurfaceTextureListener(mSurfaceTextureListener);
    }

    /**
     * Crops the video so it fills the whole view. Example: view 1080x1920, video 1920x1080
     * unrotated gives x_scale 3686400 and y_scale 1166400, so newImageWidth 607, newX_ 656, and
     * the texture s-range is about 0.342 to 0.658: the centre strip of the frame.
     */
    private void ScaleAspectFill(GPUImageRotationMode rotation, int view_width, int view_height, int image_width, int image_height) {
        int image_width_ = image_width;
        int image_height_ = image_height;
        //if wrap
        if (rotation == GPUImageRotationMode.kGPUImageRotateRight ||
                rotation == GPUImageRotationMode.kGPUImageRotateLeft ||
                rotation == GPUImageRotationMode.kGPUImageRotateRightFlipVertical ||
                rotation == GPUImageRotationMode.kGPUImageRotateRightFlipHorizontal) {
            // For quarter turns the frame is shown sideways, so width and height are swapped
            // before comparing aspect ratios.
            image_width_ = image_height;
            image_height_ = image_width;
        }

        // Cross-multiplied aspect ratios: x_scale greater than y_scale means the image is wider
        // than the view, with no float division.
        int x_scale = image_width_ * view_height;
        int y_scale = view_width * image_height_;

        int newImageWidth = image_width_;
        int newImageHeight = image_height_;
        int newX_ = 0;
        int newY_ = 0;

        // Only one axis is cropped, keeping the full extent of the other; with equal ratios
        // nothing is cropped.
        if (x_scale > y_scale) {
            newImageWidth = y_scale / view_height;
            newImageHeight = image_height_;
            newX_ = (image_width_ - newImageWidth) / 2;
            newY_ = 0;
        } else if (x_scale < y_scale) {
            newImageWidth = image_width_;
            newImageHeight = x_scale / view_width;
            newX_ = 0;
            newY_ = (image_height_ - newImageHeight) / 2;
        }
        // Crop offsets turned into 0..1 texture fractions, mirrored on the far side by newX2 and
        // newY2.
        float newX = (float) newX_ / (float) image_width_;
        float newY = (float) newY_ / (float) image_height_;

        float newX2 = 1.0f - newX;
        float newY2 = 1.0f - newY;

        //update output size for gpuImageWorker
        if (this.outputWidth != newImageWidth || this.outputHeight != newImageHeight) {
            this.outputWidth = newImageWidth;
            this.outputHeight = newImageHeight;
            this.isOutputSizeUpdated = true;
        }

        if (this.isOutputSizeUpdated) {
            this.isOutputSizeUpdated = false;
            mWorkFilter.onOutputSizeChanged(this.outputWidth, this.outputHeight);
        }

        //draw frame buffer
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // The viewport always covers the whole view; the crop is done only through texture
        // coordinates.
        GLES20.glViewport(0, 0, view_width, view_height);
        TextureRotationUtil.calculateCropTextureCoordinates(rotation, newX, newY, newX2, newY2, rotatedTex);

        ((Buffer) mGLTextureBuffer.put(rotatedTex)).position(0);
    }

    /**
     * Fits the whole video inside the view with bars. Example: view 1080x1920, video 1920x1080
     * gives x_scale greater than y_scale, so newImageHeight is 1166400 / 1920 = 607 and newY_ is
     * (607 - 1920) * -1 / 2 = 656: a 1080x607 band centred vertically.
     */
    private void ScaleAspectFit(GPUImageRotationMode rotation, int view_width, int view_height, int image_width, int image_height) {
        int image_width_ = image_width;
        int image_height_ = image_height;
        //if wrap
        if (rotation == GPUImageRotationMode.kGPUImageRotateLeft ||
                rotation == GPUImageRotationMode.kGPUImageRotateRight ||
                rotation == GPUImageRotationMode.kGPUImageRotateRightFlipVertical ||
                rotation == GPUImageRotationMode.kGPUImageRotateRightFlipHorizontal) {
            image_width_ = image_height;
            image_height_ = image_width;
        }

        int x_scale = image_width_ * view_height;
        int y_scale = view_width * image_height_;

        int newImageWidth = view_width;
        int newImageHeight = view_height;
        int newX_ = 0;
        int newY_ = 0;

        if (x_scale < y_scale) {
            newImageWidth = x_scale / image_height_;
            newImageHeight = view_height;
            newX_ = (newImageWidth - view_width) * -1 / 2;
            newY_ = 0;
        } else if (x_scale > y_scale) {
            newImageWidth = view_width;
            newImageHeight = y_scale / image_width_;
            newX_ = 0;
            newY_ = (newImageHeight - view_height) * -1 / 2;
        }

        //update output size for gpuImageWorker
        if (this.outputWidth != image_width_ || this.outputHeight != image_height_) {
            this.outputWidth = image_width_;
            this.outputHeight = image_height_;
            this.isOutputSizeUpdated = true;
        }

        if (this.isOutputSizeUpdated) {
            this.isOutputSizeUpdated = false;
            mWorkFilter.onOutputSizeChanged(this.outputWidth, this.outputHeight);
        }

        //draw frame buffer
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // Bars come from the viewport offsets; the whole texture from 0 to 1 is sampled.
        GLES20.glViewport(newX_, newY_, newImageWidth, newImageHeight);
        TextureRotationUtil.calculateCropTextureCoordinates(rotation, 0.0f, 0.0f, 1.0f, 1.0f, rotatedTex);

        ((Buffer) mGLTextureBuffer.put(rotatedTex)).position(0);

    }

    /**
     * Detaches the player first so it stops writing into the surface before it is released; the
     * texture delete needs the GL context current on the calling thread.
     */
    final void closeGPUImageWorker() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        if (mInputTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{mInputTextureId}, 0);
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

        mInputFilter.destroy();
        mWorkFilter.destroy();

        this.isOutputSizeUpdated = false;
    }

    /**
     * The lock and condition exist before the thread starts, since the runnable takes the lock at
     * once.
     */
    private void createRenderThread() {
        mLock = new ReentrantLock();
        mCondition = mLock.newCondition();
        mRenderThread = new Thread(mRenderRunnable);
        mRenderThread.start();
    }

    /**
     * Sets the flag and signals under the lock, then joins outside it so the render thread can
     * take the lock to finish its last pass and teardown.
     */
    private void deleteRenderThread() {
        mLock.lock();
        isBreakRenderThread = true;
        mCondition.signal();
        mLock.unlock();
        try {
            mRenderThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "Finish deleteRenderThread");
    }

    /**
     * Direct buffers in native byte order, four bytes per float, so GL can read the vertex data.
     */
    private void initGPUImageParam() {
        mGLCubeBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) mGLCubeBuffer.put(TextureRotationUtil.CUBE)).position(0);

        rotatedTex = new float[8];
        TextureRotationUtil.calculateCropTextureCoordinates(GPUImageRotationMode.kGPUImageNoRotation,
                0.0f, 0.0f, 1.0f, 1.0f, rotatedTex);

        mGLTextureBuffer = ByteBuffer.allocateDirect(rotatedTex.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) mGLTextureBuffer.put(rotatedTex)).position(0);

        // Default pipeline: the OES input filter followed by an RGB filter, until a switchFilter
        // call replaces the work filter.
        mInputFilter = new GPUImageInputFilter();
        mWorkFilter = new GPUImageRGBFilter();
    }

    /**
     * Always clears first; the video is drawn only once the input texture and surfaces exist and
     * the player has reported a non-zero video size.
     */
    final void onDrawFrame() {
        //Reset frame buffer
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        //Video process
        if (mInputTextureId != -1 && mInputSurfaceTexture != null && mInputSurface != null && mInputFilter != null &&
                mVideoWidth > 0 && mVideoHeight > 0) {
            // Latches the newest decoded frame into the OES texture; this needs the context
            // current on this thread.
            mInputSurfaceTexture.updateTexImage();

            // The SurfaceTexture's transform matrix is passed on so the input filter samples the
            // frame in the right orientation.
            float[] mtx = new float[16];
            mInputSurfaceTexture.getTransformMatrix(mtx);
            mInputFilter.setTextureTransformMatrix(mtx);
            //Render input to texture
            int textureId = mInputFilter.onDrawToTexture(mInputTextureId, mVideoWidth, mVideoHeight);
            // A failed input draw leaves only the cleared frame for this pass.
            if (textureId == -1)
                return;

            //OnDrawFrame for work filter, scaling mode 1 is aspect fit
            if (mVideoScalingMode == 1)
                ScaleAspectFit(rotationModeForWorkFilter, mSurfaceWidth, mSurfaceHeight, mVideoWidth, mVideoHeight);
            else
                ScaleAspectFill(rotationModeForWorkFilter, mSurfaceWidth, mSurfaceHeight, mVideoWidth, mVideoHeight);

            mWorkFilter.onDrawFrame(textureId, mGLCubeBuffer, mGLTextureBuffer);
        }
    }

    /**
     * The input texture and surface are created only once; filters are initialised in this
     * context, and the player is attached here if it was created before the surface existed.
     */
    final void openGPUImageWorker() {
        if (mInputTextureId == -1) {
            mInputTextureId = OpenGLUtils.getExternalOESTextureID();
            mInputSurfaceTexture = new SurfaceTexture(mInputTextureId);
            mInputSurfaceTexture.setOnFrameAvailableListener(mOnVideoFrameAvailableListener);
            mInputSurface = new Surface(mInputSurfaceTexture);
        }
        mInputFilter.init();
        mWorkFilter.init();

        // Forces the next scale call to send the output size to the freshly initialised work
        // filter.
        isOutputSizeUpdated = true;

        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mInputSurface);
        }
    }

    /**
     * dir must not be null, since it is copied with new String; the switch itself happens on the
     * render thread, which owns the GL context.
     */
    private void requestFilter(int type, String dir) {
        mLock.lock();
        mFilterType = type;
        mFilterDir = new String(dir);
        isSwitchFilter = true;
        mCondition.signal();
        mLock.unlock();
    }

    final void requestRender() {
        mLock.lock();
        mCondition.signal();
        mLock.unlock();
    }

    /**
     * Maps 1 to rotate right, 2 to rotate left and 3 to 180 degrees; any other value means no
     * rotation.
     */
    private void requestRotationMode(int rotationMode) {
        mLock.lock();
        GPUImageRotationMode mode = GPUImageRotationMode.kGPUImageNoRotation;
        if (rotationMode == 1)
            mode = GPUImageRotationMode.kGPUImageRotateRight;
        else if (rotationMode == 2)
            mode = GPUImageRotationMode.kGPUImageRotateLeft;
        else if (rotationMode == 3)
            mode = GPUImageRotationMode.kGPUImageRotate180;

        rotationModeForWorkFilter = mode;
        mCondition.signal();
        mLock.unlock();
    }

    private void requestScalingMode(int videoScalingMode) {
        mLock.lock();
        mVideoScalingMode = videoScalingMode;
        mCondition.signal();
        mLock.unlock();
    }

    /**
     * Null or empty paths are ignored and keep the previous directory.
     */
    public static void setExternalLibraryDirectory(String dir) {
        if (dir != null && !dir.isEmpty()) {
            if (externalLibraryDirectory != null && externalLibraryDirectory.equals(dir)) {
                return;
            }
            externalLibraryDirectory = new String(dir);
        }
    }

    public static void setOnNativeCrashListener(OnNativeCrashListener listener) {
        mNativeCrashListener = listener;
    }

    /**
     * Destroys the current work filter before building its replacement. Types 1 to 10 pick a named
     * filter, and only types 2, 6, 7 and 8 use filterDir. Any other type falls back to the RGB
     * filter.
     */
    final void switchFilter(int type, String filterDir) {
        //Switch video filter
        if (mWorkFilter != null) {
            mWorkFilter.destroy();
            mWorkFilter = null;
        }
        switch (type) {
            case 7:
                mWorkFilter = new GPUImageN1977Filter(filterDir);
                break;
            case 8:
                mWorkFilter = new GPUImageBrooklynFilter(filterDir);
                break;
            case 6:
                mWorkFilter = new GPUImageBrannanFilter(filterDir);
                break;
            case 3:
                mWorkFilter = new GPUImageAntiqueFilter();
                break;
            case 9:
                mWorkFilter = new GPUImageCoolFilter();
                break;
            case 10:
                mWorkFilter = new GPUImageCrayonFilter();
                break;
            case 4:
                mWorkFilter = new GPUImageBlackCatFilter();
                break;
            case 2:
                mWorkFilter = new GPUImageAmaroFilter(filterDir);
                break;
            case 1:
                mWorkFilter = new GPUImageSketchFilter();
                break;
            case 5:
                mWorkFilter = new GPUImageBeautyFilter();
                break;
            default:
                mWorkFilter = new GPUImageRGBFilter();
        }
        // Must run on the render thread with the context current; the flag makes the next frame
        // send the output size to the new filter.
        mWorkFilter.init();
        isOutputSizeUpdated = true;
    }

    /**
     * Like the other playback wrappers here, a null player is ignored and an IllegalStateException
     * is only logged.
     */
    public void backWardForWardRecordEndAsync(String filepath) {
        try {
            if (mMediaPlayer != null)
                mMediaPlayer.backWardForWardRecordEndAsync(filepath);
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    public void backWardForWardRecordStart() {
        try {
            if (mMediaPlayer != null)
                mMediaPlayer.backWardForWardRecordStart();
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    public void backWardRecordAsync(String filepath) {
        try {
            if (mMediaPlayer != null)
                mMediaPlayer.backWardRecordAsync(filepath);
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    /**
     * Stops the render thread if the view is collected without release(); a second join on a
     * finished thread returns at once.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            deleteRenderThread();
        } finally {
            super.finalize();
        }
    }

    /**
     * Returns 0 while no player exists.
     */
    public int getCurrentPosition() {
        int pos = 0;
        if (mMediaPlayer != null) {
            pos = mMediaPlayer.getCurrentPosition();
        }
        return pos;
    }

    public int getDuration() {
        int duration = 0;
        if (mMediaPlayer != null) {
            duration = mMediaPlayer.getDuration();
        }
        return duration;
    }

    /**
     * The player is created under mLock because the render thread reads mMediaPlayer in
     * openGPUImageWorker. mInputSurface is still null if the worker is not open yet, and in that
     * case openGPUImageWorker attaches it later.
     */
    public void initialize() {
        MediaPlayer.MediaPlayerOptions options = new MediaPlayer.MediaPlayerOptions();
        options.mediaPlayerMode = 1;
        options.recordMode = 0;
        options.videoDecodeMode = 2;

        mLock.lock();
        mMediaPlayer = new MediaPlayer(options, externalLibraryDirectory, mNativeCrashListener, 1);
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

    /**
     * Overwrites the caller's videoDecodeMode with 2 in the options object passed in.
     */
    public void initialize(MediaPlayer.MediaPlayerOptions options) {
        options.videoDecodeMode = 2;

        mLock.lock();
        mMediaPlayer = new MediaPlayer(options, externalLibraryDirectory, mNativeCrashListener, 1);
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

    public boolean isPlaying() {
        boolean isPlaying = false;
        if (mMediaPlayer != null) {
            isPlaying = mMediaPlayer.isPlaying();
        }
        return isPlaying;
    }

    public void pause() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
            }
        }catch (IllegalStateException e){
            e.printStackTrace();
        }

    }

    public void prepare() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.prepare();
            }
        }catch (IOException e){
            e.printStackTrace();
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    public void prepareAsync() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.prepareAsync();
            }
        }catch (IllegalStateException e){
            e.printStackTrace();
        }

    }

    /**
     * After this the render thread is gone and is not restarted, so the view cannot draw again.
     */
    public void release() {
        mLock.lock();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mLock.unlock();
        deleteRenderThread();
    }

    public void seekTo(int msec) {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.seekTo(msec);
            }
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    public void seekToSource(int sourceId) {
        try {
            if (mMediaPlayer != null)
                mMediaPlayer.seekToSource(sourceId);
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    /**
     * Every failure while setting the source is logged and swallowed; the player keeps its
     * previous state.
     */
    public void setDataSource(String source, int sourceType) {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.setDataSource(source, sourceType);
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

    /**
     * Applied on the render thread before its next draw.
     */
    public void setFilter(int type, String dir) {
        requestFilter(type, dir);
    }

    public void setListener(VideoViewListener listener) {
        this.mVideoViewListener = listener;
    }

    /**
     * Same swallowed-exception handling as setDataSource.
     */
    public void setMultiDataSource(MediaSource[] mediaSources, int mediaSourceSize) {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.setMultiDataSource(mediaSources, mediaSourceSize);
            }catch (IllegalStateException e){
                e.printStackTrace();
            }catch (IllegalArgumentException e){
                e.printStackTrace();
            }catch (SecurityException e){
                e.printStackTrace();
            }catch (IOException e){
                e.printStackTrace();
            }
        }
    }

    public void setPlayRate(float rate) {
        if(mMediaPlayer != null){
            mMediaPlayer.setPlayRate(rate);
        }
    }

    public void setVideoRotationMode(int videoRotateMode) {
        requestRotationMode(videoRotateMode);
    }

    public void setVideoScalingMode(int videoScalingMode) {
        requestScalingMode(videoScalingMode);
    }

    public void setVolume(float volume) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(volume);
        }
    }

    public void start() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.start();
            }
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    public void stop(boolean async) {
        try {
            if (mMediaPlayer != null)
                mMediaPlayer.stop(async);
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    /**
     * Each player callback below is forwarded to mVideoViewListener when one is set.
     */
    MediaPlayer.OnPreparedListener mOnMediaPlayerPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            if (mVideoViewListener != null) {
                mVideoViewListener.onPrepared();
            }
        }
    };

    MediaPlayer.OnErrorListener mOnMediaPlayerOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer player, int socketId, int errorCode) {
            if (mVideoViewListener != null) {
                mVideoViewListener.onError(socketId, errorCode);
            }
            // Returns true whether or not a listener is set.
            return true;
        }
    };

    MediaPlayer.OnInfoListener mOnMediaPlayerOnInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer player, int socketId, int infoCode) {
            if (mVideoViewListener != null) {
                mVideoViewListener.onInfo(socketId, infoCode);
            }
            return true;
        }
    };

    MediaPlayer.OnCompletionListener mOnMediaPlayerCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            if (mVideoViewListener != null) {
                mVideoViewListener.onCompletion();
            }
        }
    };

    MediaPlayer.OnVideoSizeChangedListener mOnMediaPlayerVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
            // Stored without the lock; once both values are positive, onDrawFrame starts drawing
            // video.
            mVideoWidth = width;
            mVideoHeight = height;

            if (mVideoViewListener != null) {
                mVideoViewListener.onVideoSizeChanged(width, height);
            }
        }
    };

    MediaPlayer.OnBufferingUpdateListener mOnMediaPlayerBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer player, int percent) {
            if (mVideoViewListener != null) {
                mVideoViewListener.onBufferingUpdate(percent);
            }
        }
    };

    MediaPlayer.OnSeekCompleteListener mOnMediaPlayerSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer player) {
            if (mVideoViewListener != null) {
                mVideoViewListener.OnSeekComplete();
            }
        }
    };
}
