package com.drabetro.cloud.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A row holder bound to an item of type {@code T}: {@link #bindItem} gets the data, its position and a type. */
public class BaseItemViewHolder<T> extends RecyclerView.ViewHolder {
    public BaseItemViewHolder(int layoutId, ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because the RecyclerView adds the holder's
        // view itself. viewType is not used here.
        this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public BaseItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * This does nothing by default; a subclass overrides it to fill the row.
     */
    public void bindItem(T item, int position, int type) {
    }
}
