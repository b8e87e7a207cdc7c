package com.cmstopcloud.librarys.utils;

import android.content.Context;

/** Conversions between pixels and scaled pixels. */
public class DensityUtil {
    public static float px2sp(Context context, float px) {
        // For example, with scaledDensity 3.0, 48 px is 16 sp. The result follows the user's
        // font-size setting.
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
