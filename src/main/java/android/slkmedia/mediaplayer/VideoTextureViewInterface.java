/*
 * Declares, with no state of its own, what a TextureView-backed player view must offer. It covers
 * a lifecycle (initialize with or without MediaPlayerOptions, then the surface hand-off) and a
 * VideoViewListener for events. It also covers playback, tuning and recording calls whose names
 * and arguments match MediaPlayer's.
 */
package android.slkmedia.mediaplayer;

import android.graphics.SurfaceTexture;
import android.slkmedia.mediaplayer.nativehandler.OnNativeCrashListener;

/**
 * A renderer that draws the player's video into a TextureView's SurfaceTexture: Setup() starts it,
 * Finalize() ends it; the TextureView hands on its surface through setSurfaceTexture / resizeSurfaceTexture.
 */
public interface VideoTextureViewInterface {
    void Setup();
    void Finalize();
    void initialize(String externalLibraryDirectory, OnNativeCrashListener listener);
    void initialize(MediaPlayer.MediaPlayerOptions options, String externalLibraryDirectory, OnNativeCrashListener listener);
    void setSurfaceTexture(SurfaceTexture surface, int width, int height);
    void resizeSurfaceTexture(SurfaceTexture surface, int width, int height);
    void setListener(VideoViewListener listener);

    void setDataSource(String path, int type);
    void setMultiDataSource(MediaSource[] sources, int type);
    void prepare();
    void prepareAsync();
    void prepareAsyncWithStartPos(int startPos);
    void start();
    void pause();
    void seekTo(int msec);
    void seekToSource(int index);
    void stop(boolean keepLastFrame);
    void release();

    boolean isPlaying();
    int getCurrentPosition();
    int getDuration();

    void setVolume(float volume);
    void setPlayRate(float rate);
    /**
     * filterType and filterDir correspond to the arguments of MediaPlayer.setGPUImageFilter.
     */
    void setFilter(int filterType, String filterDir);
    void setVideoRotationMode(int mode);
    void setVideoScalingMode(int mode);

    void backWardRecordAsync(String outPutPath);
    void backWardForWardRecordStart();
    void backWardForWardRecordEndAsync(String outPutPath);
}
