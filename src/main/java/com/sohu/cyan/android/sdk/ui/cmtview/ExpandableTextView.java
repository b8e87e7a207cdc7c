package com.sohu.cyan.android.sdk.ui.cmtview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/** A comment text shown in a few lines; a tap shows it whole, another tap folds it again. */
public class ExpandableTextView extends TextView implements View.OnClickListener {
    static final int COLLAPSED_LINES = 5;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        super(context);
        setMaxLines(COLLAPSED_LINES);
        // This also makes the view clickable, so taps reach onClick.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        expanded = !expanded;
        // Integer.MAX_VALUE lifts the line limit, so each tap switches between the whole text and
        // five lines.
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }
}
