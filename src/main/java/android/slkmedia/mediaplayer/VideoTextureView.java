package android.slkmedia.mediaplayer;

import android.content.Context;

/** The TextureView player view of the SDK; the work is done by the same-named view of android.slkmedia.mediaplayerwidget. */
public class VideoTextureView extends android.slkmedia.mediaplayerwidget.VideoTextureView {
    /**
     * With only a Context constructor, this view can't be inflated from layout XML.
     */
    public VideoTextureView(Context context) {
        super(context);
    }
}
