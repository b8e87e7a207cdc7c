package com.drabetro.cloud.adapters;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Draws a line of the divider's size and colour under each item that asks for one. */
public abstract class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();

    public static class Divider {
        public int size;
        public int color;
    }

    public static class DividerConfig extends Divider {
    }

    /** The divider under the item at this adapter position, or null for none. */
    public abstract Divider getDivider(int position);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Divider divider = getDivider(parent.getChildAdapterPosition(view));
        // This reserves divider.size pixels below the item, and onDraw fills that gap.
        outRect.set(0, 0, 0, divider == null ? 0 : divider.size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Divider divider = getDivider(parent.getChildAdapterPosition(child));
            // Nothing is drawn for size 0 or less.
            if (divider == null || divider.size <= 0) {
                continue;
            }
            paint.setColor(divider.color);
            // The line spans the child's width, from its bottom edge down by the size.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + divider.size, paint);
        }
    }
}
