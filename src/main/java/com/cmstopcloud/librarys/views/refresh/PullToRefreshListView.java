package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list with a header line that tells when it was last refreshed: {@link #getRefreshableView()} is the list,
 * {@link #setLastUpdatedLabel} the header's time, {@link #onRefreshComplete()} ends a refresh; a pull down at its
 * top refreshes it (see {@link PullToRefreshBases}).
 */
public class PullToRefreshListView extends PullToRefreshBases<ListView> {
    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The list is made in code with default settings. The attributes only reach this layout
        // through the super call.
        return new ListView(context);
    }

    /** Ends a refresh (pulled down or up). */
    public void onRefreshComplete() {
        // Ends whichever kind was running, hiding both the header and the footer.
        onPullDownRefreshComplete();
        onPullUpRefreshComplete();
    }
}
