/*
 * Adds no behaviour to HorizontalScrollView beyond the two constructors, for creation in code and
 * from layout XML.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** The row of recommended accounts, scrolled sideways. */
public class AutoHorizontalScrollView extends HorizontalScrollView {
    public AutoHorizontalScrollView(Context context) {
        super(context);
    }

    public AutoHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
