package android.slkmedia.mediaplayer;

import android.content.Context;

/** The GL-rendered SurfaceView player view of the SDK; the work is done by the same-named view of android.slkmedia.mediaplayerwidget. */
public class GLVideoView extends android.slkmedia.mediaplayerwidget.GLVideoView {
    /**
     * With only a Context constructor, this view can't be inflated from layout XML.
     */
    public GLVideoView(Context context) {
        super(context);
    }
}
