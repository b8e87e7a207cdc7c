package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

/** A screen's back button over its header, kept {@link #setMargin} from the screen's edge. */
public class BackView extends TextView {
    public BackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMargin(int margin) {
        // The view must already have margin-capable layout params from its parent. Otherwise this
        // cast fails, or the params are null before attach.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        // Setting the params back requests layout; changing the margins alone would not.
        setLayoutParams(params);
    }
}
