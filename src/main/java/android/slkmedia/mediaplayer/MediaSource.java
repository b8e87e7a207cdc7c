package android.slkmedia.mediaplayer;

/** One clip of a multi-source play list: the part [startPos, endPos] (ms) of url, played at volume and speed. */
public class MediaSource {
    public String url = null;
    public long startPos = 0;
    public long endPos = 0;
    /**
     * A value of 1.0 keeps the clip's own volume and speed.
     */
    public float volume = 1.0f;
    public float speed = 1.0f;
}
