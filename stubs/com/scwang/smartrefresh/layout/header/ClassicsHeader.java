package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.a.g;

/**
 * Stand-in for SmartRefreshLayout's classic pull-down header (the library is not served): a blank view;
 * {@code c(color)} (setPrimaryColor) gives it its background colour.
 */
public class ClassicsHeader extends View implements g {
    public ClassicsHeader(Context context) {
        super(context);
    }

    /** setPrimaryColor */
    public ClassicsHeader c(int color) {
        setBackgroundColor(color);
        return this;
    }
}
