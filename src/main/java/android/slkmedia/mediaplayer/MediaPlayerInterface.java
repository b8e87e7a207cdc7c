/*
 * Defines the contract between the MediaPlayer facade and its engines: surface binding, source
 * setup, preparation, transport control, queries, recording and render options. Listeners are
 * typed on the facade's interfaces, so every event carries a MediaPlayer reference rather than an
 * engine.
 */
package android.slkmedia.mediaplayer;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The player engine behind the {@link MediaPlayer} facade: {@link SLKMediaPlayer} (native, mode 2) or
 * {@link SystemMediaPlayer} (Android's own player, mode 1). Events go to the facade's listeners.
 */
public interface MediaPlayerInterface {
    void setSurface(Surface surface);
    void setDisplay(SurfaceHolder sh);
    /**
     * resizeSurface and resizeDisplay announce a size change for a surface that is already set.
     * The system engine does nothing for either.
     */
    void resizeSurface(Surface surface);
    void resizeDisplay(SurfaceHolder sh);

    /**
     * The facade forwards only the String overload of setDataSource.
     */
    void setDataSource(Context context, Uri uri, int sourcetype) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException;
    void setMultiDataSource(MediaSource[] mediaSources, int sourcetype) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException;
    void setDataSource(String uri, int sourcetype) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException;
    void prepare() throws IOException, IllegalStateException;
    void prepareAsync() throws IllegalStateException;
    void prepareAsyncWithStartPos(int startPos) throws IllegalStateException;

    /**
     * The facade registers one forwarder for seven of these listeners; it never registers the
     * timed-text listener.
     */
    void setOnPreparedListener(MediaPlayer.OnPreparedListener listener);
    void setOnErrorListener(MediaPlayer.OnErrorListener listener);
    void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener);
    void setOnInfoListener(MediaPlayer.OnInfoListener listener);
    void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener);
    void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener);
    void setOnCompletionListener(MediaPlayer.OnCompletionListener listener);
    void setOnTimedTextListener(MediaPlayer.OnTimedTextListener listener);

    void enableRender(boolean bEnable) throws IllegalStateException;
    void start() throws IllegalStateException;
    /**
     * The facade passes its keepLastFrame flag into this bResetState parameter.
     */
    void stop(boolean bResetState) throws IllegalStateException;
    void pause() throws IllegalStateException;
    void seekTo(int msec) throws IllegalStateException;
    boolean isPlaying() throws IllegalStateException;
    void setVolume(float volume);

    int getVideoWidth();
    int getVideoHeight();
    int getDuration();
    int getCurrentPosition();

    void release();
    void reset();
    void setPlayRate(float rate);
    /**
     * The facade passes its source index into this parameter.
     */
    void seekToSource(int msec) throws IllegalStateException;
    void backWardRecordAsync(String recordfile) throws IllegalStateException;
    void backWardForWardRecordStart() throws IllegalStateException;
    void backWardForWardRecordEndAsync(String recordfile) throws IllegalStateException;

    void setScreenOnWhilePlaying(boolean screenOn);
    void setWakeMode(Context context, int mode);
    void setVideoScalingMode(int mode);
    /**
     * effect receives the facade's filterType, and json receives its filterDir.
     */
    void setGPUImageFilter(int effect, String json);
    void setVideoRotationMode(int degrees);
}
