package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for SmartRefreshLayout's classic pull-up footer (the library is not served): a blank view.
 */
public class ClassicsFooter extends View {
    public ClassicsFooter(Context context) {
        super(context);
    }
}
