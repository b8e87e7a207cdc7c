package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/** The app's RecyclerView for lists with header and footer rows; its rows' holders are {@link BaseViewHolder}s. */
public class RecyclerViewWithHeaderFooter extends RecyclerView {
    public RecyclerViewWithHeaderFooter(Context context) {
        super(context);
    }

    public RecyclerViewWithHeaderFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
