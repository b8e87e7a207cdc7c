/*
 * getTextView searches the children depth-first in child order. It returns the first TextView it
 * meets, subclasses such as buttons included, or null when there is none. CmsRelativeLayout reuses
 * the same search.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A list row whose title is its first TextView. */
public class CmsLinearLayout extends LinearLayout {
    public CmsLinearLayout(Context context) {
        super(context);
    }

    public CmsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView getTextView() {
        return firstTextView(this);
    }

    static TextView firstTextView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                return (TextView) child;
            }
            // A nested group is searched fully before the next sibling, so a TextView deep inside
            // an earlier child wins over a later direct child.
            if (child instanceof ViewGroup) {
                TextView found = firstTextView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
