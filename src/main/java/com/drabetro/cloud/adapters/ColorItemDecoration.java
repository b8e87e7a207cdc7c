package com.drabetro.cloud.adapters;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** For horizontal lists: a line of the decoration's width and colour right of each item that asks for one. */
public abstract class ColorItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * One Paint is reused for every draw; its colour is set again before each rect.
     */
    private final Paint paint = new Paint();

    public static class DecorationInfo {
        public int width;
        public int color;
    }

    public static class DecorationStyle extends DecorationInfo {
    }

    /** The decoration right of the item at this adapter position, or null for none. */
    public abstract DecorationInfo getDecoration(int index);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        DecorationInfo info = getDecoration(parent.getChildAdapterPosition(view));
        // This reserves info.width pixels to the right of the item, and onDraw paints the line
        // into that gap.
        outRect.set(0, 0, info == null ? 0 : info.width, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            DecorationInfo info = getDecoration(parent.getChildAdapterPosition(child));
            // Nothing is drawn for width 0 or less.
            if (info != null && info.width > 0) {
                paint.setColor(info.color);
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + info.width, child.getBottom(), paint);
            }
        }
    }
}
