/*
 * Puts a JavaGLVideoTextureView handler behind the WidgetView calls. initialize drops any earlier
 * handler, then makes and sets up a new one. It attaches a listener that reports back to this view
 * and passes on the remembered scaling mode. If surfaceTexture is already set, initialize also
 * hands it over with width and height. Every other call goes to the current handler, does nothing
 * when there is none, and the getters then return false or 0.
 */
package android.slkmedia.mediaplayerwidget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.slkmedia.mediaplayer.JavaGLVideoTextureView;
import android.slkmedia.mediaplayer.MediaPlayer;
import android.slkmedia.mediaplayer.MediaSource;
import android.slkmedia.mediaplayer.VideoTextureViewInterface;
import android.slkmedia.mediaplayer.VideoViewListener;
import android.slkmedia.mediaplayer.nativehandler.OnNativeCrashListener;
import android.slkmedia.mediaplayerwidget.listener.WidgetListener;
import android.view.TextureView;
import android.view.View;

/**
 * A TextureView that plays through a {@link JavaGLVideoTextureView} renderer (the surfaceHandler): initialize
 * starts the renderer and its player, the view hands on its SurfaceTexture, release ends both.
 */
public class VideoTextureView extends TextureView implements WidgetView {
    /**
     * Static and shared by every instance, and read only inside initialize, so both must be set
     * before that call.
     */
    private static String externalLibraryDirectory = null;
    private static OnNativeCrashListener mNativeCrashListener = null;

    VideoViewListener videoViewListener = null;
    WidgetListener widgetListener = null;
    /**
     * Kept with its size so that a handler created after the surface appeared can still be given
     * it.
     */
    SurfaceTexture surfaceTexture = null;
    int width = 0;
    int height = 0;
    /**
     * Null before initialize and after release. Every call checks for this first.
     */
    VideoTextureViewInterface surfaceHandler = null;
    /**
     * Defaults to 1. It is kept so each new handler made by initialize starts with the last mode
     * chosen.
     */
    private int mVideoScalingMode = 1;

    public VideoTextureView(Context context) {
        super(context);
        // The surface listener receives this view's SurfaceTexture events.
        setSurfaceTextureListener(new VideoTextureViewSurfaceListener(this));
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
        // Releasing first means that calling initialize again does not leave the previous handler
        // and its player alive.
        release();
        surfaceHandler = new JavaGLVideoTextureView();
        // The handler is set up, then initialized with the static library directory and crash
        // listener, and only then given its listener and scaling mode.
        surfaceHandler.Setup();
        surfaceHandler.initialize(options, externalLibraryDirectory, mNativeCrashListener);
        surfaceHandler.setListener(new VideoTextureViewListener(this));
        surfaceHandler.setVideoScalingMode(mVideoScalingMode);
        if (surfaceTexture != null) {
            surfaceHandler.setSurfaceTexture(surfaceTexture, width, height);
        }
    }

    @Override
    public void setListener(VideoViewListener listener) {
        this.videoViewListener = listener;
    }

    @Override
    public void setWidgetListener(WidgetListener listener) {
        this.widgetListener = listener;
    }

    @Override
    public void setDataSource(String path, int type) {
        if (surfaceHandler != null) surfaceHandler.setDataSource(path, type);
    }

    @Override
    public void setMultiDataSource(MediaSource[] sources, int type) {
        if (surfaceHandler != null) surfaceHandler.setMultiDataSource(sources, type);
    }

    @Override
    public void prepare() {
        if (surfaceHandler != null) surfaceHandler.prepare();
    }

    @Override
    public void prepareAsync() {
        if (surfaceHandler != null) surfaceHandler.prepareAsync();
    }

    @Override
    public void prepareAsyncWithStartPos(int startPos) {
        if (surfaceHandler != null) surfaceHandler.prepareAsyncWithStartPos(startPos);
    }

    @Override
    public void start() {
        if (surfaceHandler != null) surfaceHandler.start();
    }

    @Override
    public void pause() {
        if (surfaceHandler != null) surfaceHandler.pause();
    }

    @Override
    public void seekTo(int msec) {
        if (surfaceHandler != null) surfaceHandler.seekTo(msec);
    }

    @Override
    public void seekToSource(int index) {
        if (surfaceHandler != null) surfaceHandler.seekToSource(index);
    }

    @Override
    public void stop(boolean keepLastFrame) {
        if (surfaceHandler != null) surfaceHandler.stop(keepLastFrame);
    }

    @Override
    public void release() {
        // Release is followed by Finalize. The field is then cleared so later calls become no-ops.
        if (surfaceHandler != null) {
            surfaceHandler.release();
            surfaceHandler.Finalize();
            surfaceHandler = null;
        }
    }

    @Override
    public boolean isPlaying() {
        return surfaceHandler != null && surfaceHandler.isPlaying();
    }

    @Override
    public int getCurrentPosition() {
        return surfaceHandler != null ? surfaceHandler.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return surfaceHandler != null ? surfaceHandler.getDuration() : 0;
    }

    @Override
    public void setVolume(float volume) {
        if (surfaceHandler != null) surfaceHandler.setVolume(volume);
    }

    @Override
    public void setPlayRate(float rate) {
        if (surfaceHandler != null) surfaceHandler.setPlayRate(rate);
    }

    @Override
    public void setFilter(int filterType, String filterDir) {
        if (surfaceHandler != null) surfaceHandler.setFilter(filterType, filterDir);
    }

    @Override
    public void setVideoRotationMode(int mode) {
        if (surfaceHandler != null) surfaceHandler.setVideoRotationMode(mode);
    }

    @Override
    public void setVideoScalingMode(int mode) {
        // Stored even with no handler, so the next initialize applies it.
        mVideoScalingMode = mode;
        if (surfaceHandler != null) surfaceHandler.setVideoScalingMode(mode);
    }

    @Override
    public void backWardRecordAsync(String outPutPath) {
        if (surfaceHandler != null) surfaceHandler.backWardRecordAsync(outPutPath);
    }

    @Override
    public void backWardForWardRecordStart() {
        if (surfaceHandler != null) surfaceHandler.backWardForWardRecordStart();
    }

    @Override
    public void backWardForWardRecordEndAsync(String outPutPath) {
        if (surfaceHandler != null) surfaceHandler.backWardForWardRecordEndAsync(outPutPath);
    }
}
