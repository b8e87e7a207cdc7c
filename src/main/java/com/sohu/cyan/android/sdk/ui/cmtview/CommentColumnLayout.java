package com.sohu.cyan.android.sdk.ui.cmtview;

import android.content.Context;
import android.widget.LinearLayout;

/** The layout holding a comment row's text parts; {@code columns} is how many parts the row has. */
public class CommentColumnLayout extends LinearLayout {
    /**
     * Final, so a row with a different number of parts needs a new layout.
     */
    final int columns;

    public CommentColumnLayout(Context context, int columns) {
        super(context);
        this.columns = columns;
    }
}
