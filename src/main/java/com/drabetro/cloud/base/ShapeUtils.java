/*
 * Builds GradientDrawable backgrounds in code. Each factory creates a new drawable, sets its
 * corners, its solid fill or gradient colours and, where asked, a stroke, then returns it, so no
 * two callers share one drawable's mutable state.
 */
package com.drabetro.cloud.base;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/** Rounded-rectangle backgrounds drawn in code. */
public class ShapeUtils {
    /**
     * Every corner gets the same radius in pixels; a radius of 0 gives square corners.
     */
    public static Drawable createRectangleGradientDrawable(int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /** With the corner radii of {@link GradientDrawable#setCornerRadii}. */
    public static Drawable createRectangleGradientDrawable(float[] radii, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radii);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * The colours run in array order along the given orientation. No solid colour is set, so the
     * gradient is the whole fill.
     */
    public static Drawable createRectangleGradientDrawable(int radius, int[] colors, GradientDrawable.Orientation orientation) {
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * The border follows the same rounded outline as the fill; strokeWidth is in pixels.
     */
    public static Drawable createRectangleGradientDrawableWithBorder(int strokeWidth, int strokeColor, int fillColor, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /** A circle of the given radius with a border (an avatar's ring). */
    public static Drawable createCircleGradientDrawableWidthBorder(int radius, int strokeColor, int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        // The intrinsic width and height both equal the value passed as radius. No fill colour is
        // set, so only the stroked ring is drawn.
        drawable.setSize(radius, radius);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }
}
