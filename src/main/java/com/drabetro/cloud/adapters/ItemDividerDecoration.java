/*
 * Extends the bottom dividers of DividerDecoration with an optional top edge: when includeEdge is
 * on, the item at adapter position 0 gets space above it equal to its divider's size, and onDraw
 * fills that space in the divider's colour after the base class has drawn the bottom lines.
 */
package com.drabetro.cloud.adapters;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A {@link DividerDecoration} whose dividers are {@link ColorDivider}s; with the edge included
 * ({@link #setIncludeEdge}), the first item gets its divider above it too.
 */
public abstract class ItemDividerDecoration extends DividerDecoration {
    /**
     * A separate Paint, as the base class's paint is private.
     */
    private final Paint paint = new Paint();
    private boolean includeEdge;

    public static class ColorDivider extends Divider {
    }

    public void setIncludeEdge(boolean includeEdge) {
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        Divider divider = getDivider(parent.getChildAdapterPosition(view));
        if (includeEdge && divider != null && parent.getChildAdapterPosition(view) == 0) {
            // Example: a divider of size 2 on item 0 gives it 2 pixels below from the base class
            // and 2 above from here.
            outRect.top = divider.size;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        View first = parent.getChildCount() > 0 ? parent.getChildAt(0) : null;
        Divider divider = first == null ? null : getDivider(0);
        // The edge is drawn only while the first attached child is adapter position 0, that is,
        // while the list sits at its top; the rect fills the offset from first.getTop() minus the
        // size up to first.getTop().
        if (includeEdge && divider != null && parent.getChildAdapterPosition(first) == 0) {
            paint.setColor(divider.color);
            c.drawRect(first.getLeft(), first.getTop() - divider.size, first.getRight(), first.getTop(), paint);
        }
    }
}
