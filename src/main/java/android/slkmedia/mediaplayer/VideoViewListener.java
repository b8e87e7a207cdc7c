package android.slkmedia.mediaplayer;

/** Player events as a video view reports them to the app. */
public interface VideoViewListener {
    void onPrepared();
    void onError(int what, int extra);
    void onInfo(int what, int extra);
    void onBufferingUpdate(int percent);
    void onCompletion();
    void onVideoSizeChanged(int width, int height);
    /**
     * Spelled with a capital O, unlike the other callbacks; implementations must match it exactly.
     */
    void OnSeekComplete();
}
