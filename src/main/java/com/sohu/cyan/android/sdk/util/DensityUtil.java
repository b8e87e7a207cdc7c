/*
 * Converts density-independent pixels to pixels for the screen's density, rounding to nearest: 3
 * dip at density 1.5 gives 4.5 + 0.5, cast to 5.
 */
package com.sohu.cyan.android.sdk.util;

import android.content.Context;

public final class DensityUtil {
    public static int dipToPx(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
