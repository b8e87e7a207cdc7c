/*
 * Tints an icon: a blank, transparent ARGB_8888 bitmap of the icon's size is painted with the icon
 * through a SRC_IN colour filter, so each pixel takes the colour and keeps the icon's alpha.
 */
package com.sohu.cyan.android.sdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public final class BitmapUtil {
    /** A copy of the icon painted in {@code color}, its transparency kept. */
    public static Bitmap tint(Bitmap icon, int color) {
        Bitmap tinted = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // For example, a pixel with alpha 128 comes out as the colour at alpha 128, and
        // transparent pixels stay transparent.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(tinted).drawBitmap(icon, 0, 0, paint);
        return tinted;
    }
}
