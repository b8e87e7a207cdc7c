/*
 * Connects a MediaPlayer to an OpenGL consumer through one SurfaceTexture and its Surface. The
 * constructor builds the player, records video size changes and creates the detached
 * SurfaceTexture. It also forwards the texture's frame-available signal to an optional listener
 * and hands the Surface to the player as its output. A GL thread then calls getInputTextureId to
 * bind the texture and reads frames through getInputSurfaceTexture. getVideoSize returns a copy of
 * the last reported size, and the remaining control methods forward to the wrapped player.
 */
package android.slkmedia.mediaplayer;

import android.graphics.SurfaceTexture;
import android.slkmedia.mediaplayer.gpuimage.OpenGLUtils;
import android.slkmedia.mediaplayer.nativehandler.OnNativeCrashListener;
import android.view.Surface;

import java.io.IOException;

/**
 * A {@link MediaPlayer} that decodes into a SurfaceTexture, for a GL renderer to draw. The SurfaceTexture is made
 * detached, so the player can start before the renderer runs; getInputTextureId(), called on the GL thread,
 * attaches it to a new OES texture there.
 */
public class TextureMediaPlayer {
    public interface OnVideoFrameAvailableListener {
        void onVideoFrameAvailable();
    }

    public static class VideoSize {
        public int width = 0;
        public int height = 0;
    }

    private final MediaPlayer mMediaPlayer;
    private final SurfaceTexture mInputSurfaceTexture;
    private final Surface mInputSurface;
    /**
     * Stays -1 until getInputTextureId first runs. After that it holds the attached OES texture,
     * so later calls return the same id.
     */
    private int mInputTextureId = -1;
    /**
     * Guarded by its own monitor, because the size callback and getVideoSize may run on different
     * threads.
     */
    private final VideoSize mVideoSize = new VideoSize();
    private OnVideoFrameAvailableListener mOnVideoFrameAvailableListener = null;

    public TextureMediaPlayer(MediaPlayer.MediaPlayerOptions options, String externalLibraryDirectory, OnNativeCrashListener listener, int mediaPlayerID) {
        mMediaPlayer = new MediaPlayer(options, externalLibraryDirectory, listener, mediaPlayerID);
        // This class takes the player's size listener for itself and offers no setter that would
        // pass size events on.
        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                synchronized (mVideoSize) {
                    mVideoSize.width = width;
                    mVideoSize.height = height;
                }
            }
        });
        // Created detached, so no GL context is needed here. The texture can't be updated until
        // getInputTextureId attaches it.
        mInputSurfaceTexture = new SurfaceTexture(false);
        mInputSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                // The field is read on every frame, so a listener set after construction still
                // takes effect.
                if (mOnVideoFrameAvailableListener != null) {
                    mOnVideoFrameAvailableListener.onVideoFrameAvailable();
                }
            }
        });
        mInputSurface = new Surface(mInputSurfaceTexture);
        // From here on, the player writes decoded frames into the SurfaceTexture.
        mMediaPlayer.setSurface(mInputSurface);
    }

    public void setOnVideoFrameAvailableListener(OnVideoFrameAvailableListener listener) {
        mOnVideoFrameAvailableListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mMediaPlayer.setOnCompletionListener(listener);
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mMediaPlayer.setOnErrorListener(listener);
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        mMediaPlayer.setOnSeekCompleteListener(listener);
    }

    public void setDataSource(String path, int type) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException {
        mMediaPlayer.setDataSource(path, type);
    }

    public void prepare() throws IOException, IllegalStateException {
        mMediaPlayer.prepare();
    }

    public void setVolume(float volume) {
        mMediaPlayer.setVolume(volume);
    }

    public void setPlayRate(float rate) {
        mMediaPlayer.setPlayRate(rate);
    }

    public void seekTo(int msec) {
        mMediaPlayer.seekTo(msec);
    }

    public void start() {
        mMediaPlayer.start();
    }

    public void pause() {
        mMediaPlayer.pause();
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    public void stop(boolean keepLastFrame) {
        mMediaPlayer.stop(keepLastFrame);
    }

    public int getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    /**
     * The player is released before the Surface and SurfaceTexture, so it is no longer writing
     * into them when they are freed.
     */
    public void release() {
        mMediaPlayer.release();
        mInputSurface.release();
        mInputSurfaceTexture.release();
    }

    /** The OES texture the frames arrive in; call it on the GL thread. */
    public int getInputTextureId() {
        // Attaching happens only once, because attaching an already attached SurfaceTexture
        // throws. The -1 check prevents a second attach.
        if (mInputTextureId == -1) {
            mInputTextureId = OpenGLUtils.getExternalOESTextureID();
            mInputSurfaceTexture.attachToGLContext(mInputTextureId);
        }
        return mInputTextureId;
    }

    public SurfaceTexture getInputSurfaceTexture() {
        return mInputSurfaceTexture;
    }

    public VideoSize getVideoSize() {
        VideoSize size = new VideoSize();
        // Copying under the lock stops the width of one size callback from being paired with the
        // height of another.
        synchronized (mVideoSize) {
            size.width = mVideoSize.width;
            size.height = mVideoSize.height;
        }
        return size;
    }
}
