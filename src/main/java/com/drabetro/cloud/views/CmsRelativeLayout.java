/*
 * Gives a RelativeLayout the same title lookup as CmsLinearLayout by calling its package-level
 * firstTextView, so both row types find their title the same way.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** A list row whose title is its first TextView. */
public class CmsRelativeLayout extends RelativeLayout {
    public CmsRelativeLayout(Context context) {
        super(context);
    }

    public CmsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView getTextView() {
        return CmsLinearLayout.firstTextView(this);
    }
}
