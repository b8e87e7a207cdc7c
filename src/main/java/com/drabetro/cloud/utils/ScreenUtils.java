package com.drabetro.cloud.utils;

import android.content.Context;

/** Screen sizes. */
public class ScreenUtils {
    /** The screen's width in pixels (in its current orientation). */
    public static int getScreenWidth(Context context) {
        // The value changes on rotation, so read it when needed instead of keeping it.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
