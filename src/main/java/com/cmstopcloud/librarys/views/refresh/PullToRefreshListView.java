package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a header line that tells when it was last refreshed: {@link #getRefreshableView()} is the list,
 * {@link #setLastUpdatedLabel} the header's time, {@link #onRefreshComplete()} ends a refresh.
 */
public class PullToRefreshListView extends LinearLayout {
    private final TextView lastUpdated;
    private final ListView listView;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        lastUpdated = new TextView(context);
        lastUpdated.setGravity(Gravity.CENTER);
        lastUpdated.setVisibility(GONE);
        addView(lastUpdated, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public ListView getRefreshableView() {
        return listView;
    }

    /** Ends a refresh; the list has no pulled header to put back (it is refreshed by its owner, not pulled). */
    public void onRefreshComplete() {
    }

    public void setLastUpdatedLabel(String label) {
        lastUpdated.setText(label);
        lastUpdated.setVisibility(label == null || label.isEmpty() ? GONE : VISIBLE);
    }
}
