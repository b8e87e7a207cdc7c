package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.a.g;

/**
 * Stand-in for SmartRefreshLayout's classic pull-down header (the library is not served): a blank view.
 */
public class ClassicsHeader extends View implements g {
    public ClassicsHeader(Context context) {
        super(context);
    }
}
