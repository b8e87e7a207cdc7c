package android.slkmedia.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;

/** The SurfaceView player view of the SDK; the work is done by the same-named view of android.slkmedia.mediaplayerwidget. */
public class VideoView extends android.slkmedia.mediaplayerwidget.VideoView {
    public VideoView(Context context) {
        super(context);
    }

    /**
     * Layout XML inflation needs this constructor; the three-argument form also passes a default
     * style attribute on.
     */
    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
