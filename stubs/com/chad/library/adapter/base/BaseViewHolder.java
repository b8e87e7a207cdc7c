package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseViewHolder (not served), under the obfuscated names the
 * app was compiled against: {@code a(id)} getView, {@code a(id, color)} setBackgroundColor,
 * {@code b(id, color)} setTextColor, {@code a(id, text)} setText; and under the plain names {@link #getView},
 * {@link #setText}.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V a(int viewId) {
        // Looks the view up on every call, while BaseViewHolder caches found views by id.
        return (V) itemView.findViewById(viewId);
    }

    public BaseViewHolder a(int viewId, int color) {
        a(viewId).setBackgroundColor(color);
        return this;
    }

    public BaseViewHolder b(int viewId, int color) {
        ((TextView) a(viewId)).setTextColor(color);
        return this;
    }

    public BaseViewHolder a(int viewId, CharSequence text) {
        ((TextView) a(viewId)).setText(text);
        return this;
    }

    public <V extends View> V getView(int viewId) {
        return a(viewId);
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        return a(viewId, text);
    }
}
