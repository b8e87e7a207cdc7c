/*
 * Declares the calls an app makes on a video view: setup and a listener, the data source and the
 * playback lifecycle, position and duration queries, picture and sound settings, and recording of
 * the played stream. getView gives the Android View to put on screen, and player events come back
 * through the VideoViewListener handed to setListener.
 */
package android.slkmedia.mediaplayer;

import android.view.View;

/** The player API of the video views (VideoView, GLVideoView, VideoTextureView, SLKVideoView). */
public interface VideoViewInterface {
    View getView();
    void initialize();
    void initialize(MediaPlayer.MediaPlayerOptions options);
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
    void setFilter(int filterType, String filterDir);
    void setVideoRotationMode(int mode);
    void setVideoScalingMode(int mode);

    void backWardRecordAsync(String outPutPath);
    void backWardForWardRecordStart();
    void backWardForWardRecordEndAsync(String outPutPath);
}
