package com.tencent.mapsdk.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/** The map's scale bar, drawn into a bitmap placed at ({@link #left}, {@link #top}). */
final class ScaleView {
    Bitmap scaleBitmap;
    int barLength;
    int left;
    int top;
    final Paint paint = new Paint();

    /** Redraws the bar, {@code barLength} pixels long, in a bitmap of the given size. */
    void update(int barLength, int width, int height) {
        this.barLength = barLength;
        // At least 1x1, since createBitmap throws on a zero width or height.
        scaleBitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaleBitmap);
        paint.setStrokeWidth(2);
        // Two pixels above the bottom so the 2-pixel stroke stays inside the bitmap.
        canvas.drawLine(0, height - 2, barLength, height - 2, paint);
    }

    Bitmap getBitmap() {
        return scaleBitmap;
    }
}
