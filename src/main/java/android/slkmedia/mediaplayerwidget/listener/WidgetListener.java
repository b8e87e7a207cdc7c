/*
 * Callbacks for seek-completion and info events, each naming the widget view the event came from.
 */
package android.slkmedia.mediaplayerwidget.listener;

import android.slkmedia.mediaplayerwidget.WidgetView;

public interface WidgetListener {
    void onSeekComplete(WidgetView widgetView);

    void onInfo(WidgetView widgetView, int what, int extra);
}
