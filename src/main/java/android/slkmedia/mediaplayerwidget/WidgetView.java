package android.slkmedia.mediaplayerwidget;

import android.slkmedia.mediaplayer.VideoViewInterface;
import android.slkmedia.mediaplayerwidget.listener.WidgetListener;

/** A player view of this package: the player API plus a listener that is told which view had the event. */
public interface WidgetView extends VideoViewInterface {
    /**
     * Sets the listener that receives this view's events, each naming the view it came from.
     */
    void setWidgetListener(WidgetListener listener);
}
