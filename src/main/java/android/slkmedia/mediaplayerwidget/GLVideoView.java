/*
 * Connects a MediaPlayer to a GL-drawn view. The GL thread makes an external texture, wraps a
 * SurfaceTexture and then a Surface around it, and gives that Surface to the player. Whichever of
 * initialize and onSurfaceCreated runs second does the hand-over under the view's lock. Each
 * decoded frame triggers onFrameAvailable, which requests a render. onDrawFrame latches the frame,
 * draws it through the input filter into a 2D texture, sizes a viewport from the video size,
 * rotation and scaling mode, and draws that texture with the work filter. Most WidgetView calls
 * pass straight to the player, log the exceptions they catch, and do nothing while there is no
 * player.
 */
package android.slkmedia.mediaplayerwidget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.slkmedia.mediaplayer.MediaPlayer;
import android.slkmedia.mediaplayer.MediaSource;
import android.slkmedia.mediaplayer.VideoViewListener;
import android.slkmedia.mediaplayer.gpuimage.GPUImageFilter;
import android.slkmedia.mediaplayer.gpuimage.GPUImageInputFilter;
import android.slkmedia.mediaplayer.gpuimage.GPUImageRGBFilter;
import android.slkmedia.mediaplayer.gpuimage.GPUImageRotationMode;
import android.slkmedia.mediaplayer.gpuimage.OpenGLUtils;
import android.slkmedia.mediaplayer.gpuimage.TextureRotationUtil;
import android.slkmedia.mediaplayer.nativehandler.OnNativeCrashListener;
import android.slkmedia.mediaplayerwidget.listener.WidgetListener;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A GLSurfaceView that plays through a {@link MediaPlayer} decoding into a SurfaceTexture and draws each frame
 * with GL, turned by the rotation mode and fitted (1) or filling (2) the view; other scaling modes stretch.
 * Filters are the native engine's (setGPUImageFilter).
 */
public class GLVideoView extends GLSurfaceView implements WidgetView, GLSurfaceView.Renderer {
    private static final String TAG = "GLVideoView";
    /**
     * Static and shared by every instance. It is read only when initialize builds a player, so it
     * must be set before that call. The crash listener below works the same way.
     */
    private static String externalLibraryDirectory = null;
    private static OnNativeCrashListener mNativeCrashListener = null;

    /**
     * Set through the setters and called from the player's callbacks. Each use checks for null
     * first.
     */
    VideoViewListener listener = null;
    WidgetListener widgetListener = null;
    /**
     * Read only in onDrawFrame on the GL thread.
     */
    GPUImageRotationMode rotationMode = GPUImageRotationMode.kGPUImageNoRotation;

    private MediaPlayer mMediaPlayer = null;
    private Surface mInputSurface = null;
    private SurfaceTexture mInputSurfaceTexture = null;
    /**
     * Stays -1 until onSurfaceCreated generates the external texture.
     */
    private int mInputTextureId = -1;
    private final GPUImageInputFilter mInputFilter = new GPUImageInputFilter();
    private final GPUImageFilter mWorkFilter = new GPUImageRGBFilter();
    private final FloatBuffer mCubeBuffer;
    private final FloatBuffer mTextureBuffer;
    /**
     * Scratch space for the eight texture coordinates. It is refilled every frame and copied into
     * mTextureBuffer.
     */
    private final float[] mRotatedTex = new float[8];
    /**
     * Volatile because the player's size callback writes these while the GL thread reads them. A
     * value of 0 means no size has been reported yet, and onDrawFrame then only clears.
     */
    private volatile int mVideoWidth = 0;
    private volatile int mVideoHeight = 0;
    /**
     * Set by onSurfaceChanged and read by onDrawFrame, both on the GL thread.
     */
    private int mSurfaceWidth = 0;
    private int mSurfaceHeight = 0;
    /**
     * Written by setVideoScalingMode and read by onDrawFrame on the GL thread.
     */
    private volatile int mVideoScalingMode = 1;

    public GLVideoView(Context context) {
        this(context, null);
    }

    public GLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // GL reads vertex data from native memory, so the buffer is direct and in native byte
        // order: 8 floats × 4 bytes = 32 bytes. Resetting the position to 0 makes draws read from
        // the start.
        mCubeBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mCubeBuffer.put(TextureRotationUtil.CUBE).position(0);
        mTextureBuffer = ByteBuffer.allocateDirect(mRotatedTex.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // GLSurfaceView rejects a client version set after setRenderer, so these calls must stay
        // in this order.
        setEGLContextClientVersion(2);
        setRenderer(this);
        // With RENDERMODE_WHEN_DIRTY a frame is drawn only on requestRender. That comes from
        // onFrameAvailable, setVideoRotationMode and setVideoScalingMode.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public static void setExternalLibraryDirectory(String directory) {
        // A null or empty directory leaves the previous one in place.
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
        MediaPlayer mediaPlayer = new MediaPlayer(options, externalLibraryDirectory, mNativeCrashListener, 1);
        mediaPlayer.setOnPreparedListener(new GLVideoViewPreparedListener(this));
        mediaPlayer.setOnErrorListener(new GLVideoViewErrorListener(this));
        mediaPlayer.setOnInfoListener(new GLVideoViewInfoListener(this));
        mediaPlayer.setOnCompletionListener(new GLVideoViewCompletionListener(this));
        // The stored size drives the viewport and the draw guard in onDrawFrame. Until this first
        // fires, every frame is only cleared.
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                mVideoWidth = width;
                mVideoHeight = height;
                if (listener != null) listener.onVideoSizeChanged(width, height);
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (listener != null) listener.onBufferingUpdate(percent);
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (listener != null) listener.OnSeekComplete();
                if (widgetListener != null) widgetListener.onSeekComplete(GLVideoView.this);
            }
        });
        mediaPlayer.setScreenOnWhilePlaying(true);
        // This lock pairs with the one in onSurfaceCreated. If the Surface already exists it is
        // attached here; otherwise onSurfaceCreated attaches it when it finds the player.
        synchronized (this) {
            mMediaPlayer = mediaPlayer;
            if (mInputSurface != null) mMediaPlayer.setSurface(mInputSurface);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // GLSurfaceView calls onSurfaceCreated again when the EGL context is recreated. The
        // filters' GL objects from the old context are useless then, so each filter is destroyed
        // before it is initialized.
        mInputFilter.destroy();
        mInputFilter.init();
        mWorkFilter.destroy();
        mWorkFilter.init();
        mInputTextureId = OpenGLUtils.getExternalOESTextureID();
        SurfaceTexture surfaceTexture = new SurfaceTexture(mInputTextureId);
        // The callback can arrive on any thread, and requestRender may be called from any thread.
        // It wakes the GL thread to draw the new frame.
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture st) {
                requestRender();
            }
        });
        // Any earlier Surface and SurfaceTexture are released before the new pair replaces them.
        // The player is switched over at once if it exists.
        synchronized (this) {
            if (mInputSurface != null) mInputSurface.release();
            if (mInputSurfaceTexture != null) mInputSurfaceTexture.release();
            mInputSurfaceTexture = surfaceTexture;
            mInputSurface = new Surface(surfaceTexture);
            if (mMediaPlayer != null) mMediaPlayer.setSurface(mInputSurface);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        // The work filter draws into the view, so it takes the view's size, not the video's.
        mWorkFilter.onOutputSizeChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Clearing every frame keeps the areas outside the viewport (the bars in fit mode) black
        // with zero alpha.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Local copies of the volatile fields make the check and the input draw use one consistent
        // pair.
        int videoWidth = mVideoWidth;
        int videoHeight = mVideoHeight;
        if (mInputSurfaceTexture == null || videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        // updateTexImage latches the newest decoded frame into the external texture and must run
        // on the GL thread. The transform matrix read next belongs to that frame.
        mInputSurfaceTexture.updateTexImage();
        float[] matrix = new float[16];
        mInputSurfaceTexture.getTransformMatrix(matrix);
        mInputFilter.setTextureTransformMatrix(matrix);
        // The input filter renders the external frame into a 2D texture at video size, which the
        // work filter can then sample. A result of -1 leaves only the cleared frame.
        int textureId = mInputFilter.onDrawToTexture(mInputTextureId, videoWidth, videoHeight);
        if (textureId == -1) {
            return;
        }

        // The quarter-turn modes show the video on its side, so width and height swap before the
        // aspect ratio is compared.
        if (rotationMode == GPUImageRotationMode.kGPUImageRotateLeft || rotationMode == GPUImageRotationMode.kGPUImageRotateRight
                || rotationMode == GPUImageRotationMode.kGPUImageRotateRightFlipVertical || rotationMode == GPUImageRotationMode.kGPUImageRotateRightFlipHorizontal) {
            videoWidth = mVideoHeight;
            videoHeight = mVideoWidth;
        }
        int x = 0, y = 0, w = mSurfaceWidth, h = mSurfaceHeight;
        // Compares the aspect ratios w/h and videoWidth/videoHeight by cross-multiplying. The long
        // products cannot overflow.
        boolean surfaceWider = (long) w * videoHeight > (long) h * videoWidth;
        if (mVideoScalingMode == 1 || mVideoScalingMode == 2) {
            // Mode 1 with a wider surface, or mode 2 with a taller one, keeps the full height and
            // centres a scaled width; the other cases keep the full width. Example: a 1080×1920
            // surface and a 1920×1080 video. Mode 1 gives h = 1080×1080/1920 = 607 and y = 656.
            // Mode 2 gives w = 1920×1920/1080 = 3413 and x = -1166, so the viewport overhangs the
            // surface and crops.
            if (surfaceWider == (mVideoScalingMode == 1)) {
                w = h * videoWidth / videoHeight;
                x = (mSurfaceWidth - w) / 2;
            } else {
                h = w * videoHeight / videoWidth;
                y = (mSurfaceHeight - h) / 2;
            }
        }
        GLES20.glViewport(x, y, w, h);
        // The crop is the whole frame (0, 0, 1, 1), so only the rotation or flip changes the
        // coordinates.
        TextureRotationUtil.calculateCropTextureCoordinates(rotationMode, 0.0f, 0.0f, 1.0f, 1.0f, mRotatedTex);
        mTextureBuffer.put(mRotatedTex).position(0);
        mWorkFilter.onDrawFrame(textureId, mCubeBuffer, mTextureBuffer);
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
     * Player calls here are skipped before initialize and after release. Caught exceptions are
     * logged but not rethrown, so callers never see a failure.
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
        // Locked so that releasing the player cannot interleave with onSurfaceCreated attaching a
        // new Surface. Afterwards the player calls do nothing until initialize runs again.
        synchronized (this) {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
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
        if (mMediaPlayer != null) mMediaPlayer.setVolume(volume);
    }

    @Override
    public void setPlayRate(float rate) {
        if (mMediaPlayer != null) mMediaPlayer.setPlayRate(rate);
    }

    @Override
    public void setFilter(int filterType, String filterDir) {
        if (mMediaPlayer != null) mMediaPlayer.setGPUImageFilter(filterType, filterDir);
    }

    @Override
    public void setVideoRotationMode(int mode) {
        // queueEvent runs the runnable on the GL thread, where rotationMode is read. requestRender
        // then draws a frame so the change shows even when no new video frame arrives.
        queueEvent(new GLVideoViewRotationRunnable(this, mode));
        requestRender();
    }

    @Override
    public void setVideoScalingMode(int mode) {
        // No lock is taken here. The next onDrawFrame picks up the mode, and requestRender makes
        // sure that frame is drawn.
        mVideoScalingMode = mode;
        requestRender();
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
}
