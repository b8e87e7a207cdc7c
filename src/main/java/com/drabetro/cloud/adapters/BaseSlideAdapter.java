package com.drabetro.cloud.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drabetro.cloud.entities.NewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter of a slide (banner) row: one page per item of {@code items}; a tap on a page reaches the
 * {@link SlideItemListener} of its {@link BaseSlideViewHolder} with the page's position.
 */
public abstract class BaseSlideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected List<NewItem> items = new ArrayList<>();

    public interface SlideItemListener {
        void onSlideItemClick(int position);
    }

    /** The adapter's items under the name the list adapters use (for items other than NewItems). */
    protected List dataList = items;

    /**
     * The raw list is taken on trust to hold NewItems wherever items is read as NewItem.
     */
    @SuppressWarnings("unchecked")
    public void setList(Context context, List list) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount is 0.
        items = list == null ? new ArrayList<NewItem>() : list;
        dataList = items;
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public void appendList(List list) {
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearList() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public void setItems(List<NewItem> items) {
        this.items = items == null ? new ArrayList<NewItem>() : items;
        dataList = this.items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class BaseSlideViewHolder extends RecyclerView.ViewHolder {
        /**
         * The listener is fixed when the holder is made, and a null listener just ignores taps.
         */
        public BaseSlideViewHolder(View itemView, final SlideItemListener listener) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION comes back while the item is being removed or the adapter has
                    // changed and not yet laid out; such a tap is dropped.
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onSlideItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
