/*
 * Lays out one RecyclerView with two kinds of rows: the first filterRows.size() positions are
 * filter rows, each a nested horizontal RecyclerView showing one ClassifyAdapter, and the
 * positions after them are poster cells for items. attachTo must run first, since it stores the
 * context that setData and onCreateViewHolder use. setData rebuilds the filter rows from the
 * filter entities after releasing the old ones, while clearItems and addItems change only the
 * posters. The filter listener is kept so rows made later get it too.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.drabetro.cloud.entities.NewFilterEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.listener.FilterListener;

import java.util.ArrayList;
import java.util.List;

import yugan.jxtvcn.jxntv.R;

/**
 * The filter screen's list (FilterActivity): first the filter rows, each a horizontal row of labels
 * ({@link ClassifyAdapter}) that tells the {@link FilterListener} of a pick, then the matching videos as poster
 * cells. {@link #attachTo} sets it on its RecyclerView in a 3-column grid where a filter row takes the whole width.
 */
public class FilterResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int COLUMNS = 3;
    private static final int TYPE_FILTER = 0;
    private static final int TYPE_ITEM = 1;

    private final int menuId;
    private final boolean chaiSang;
    private final int siteId;
    private final List<ClassifyAdapter> filterRows = new ArrayList<>();
    private final List<NewItem> items = new ArrayList<>();
    private FilterListener filterListener;
    /**
     * Null until attachTo; the ClassifyAdapters and the row views are made with it.
     */
    private Context context;

    public FilterResultAdapter(int menuId, boolean chaiSang, int siteId) {
        this.menuId = menuId;
        this.chaiSang = chaiSang;
        this.siteId = siteId;
    }

    public void attachTo(RecyclerView recyclerView) {
        context = recyclerView.getContext();
        GridLayoutManager layoutManager = new GridLayoutManager(context, COLUMNS);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A filter row spans all 3 columns; a poster spans 1, so three posters share a
                // line.
                return getItemViewType(position) == TYPE_FILTER ? COLUMNS : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(this);
    }

    public void setFilterListener(FilterListener listener) {
        filterListener = listener;
        // Rows already built get the new listener at once; rows built later by setData read
        // filterListener.
        for (ClassifyAdapter row : filterRows) {
            row.setListener(listener);
        }
    }

    public void setData(List<NewFilterEntity> filters) {
        // Old rows are unregistered from the event bus before new ones replace them, so no dropped
        // row keeps receiving text-size events.
        release();
        for (NewFilterEntity filter : filters) {
            ClassifyAdapter row = new ClassifyAdapter(R.layout.item_classify, filter.getValues(), filter, context);
            row.setListener(filterListener);
            filterRows.add(row);
        }
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addItems(List<NewItem> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Lets go of the filter rows (they follow the text size through the event bus). */
    public void release() {
        for (ClassifyAdapter row : filterRows) {
            row.unregisterEventBus();
        }
        filterRows.clear();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 2 filter rows and 5 items, positions 0 and 1 are filter rows and 2 to 6
        // are posters; getItemCount gives 7.
        return position < filterRows.size() ? TYPE_FILTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return filterRows.size() + items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FILTER) {
            // Each filter row is a bare horizontal RecyclerView as wide as the list; its adapter
            // is set when it is bound.
            RecyclerView row = new RecyclerView(context);
            row.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }
        return new MoreAdapter.PosterHolder(LayoutInflater.from(context).inflate(R.layout.item_ver2, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A recycled filter row gets setAdapter only when it holds another row's adapter, so a row
        // bound again to its own adapter keeps its views.
        if (holder instanceof MoreAdapter.PosterHolder) {
            // Poster positions start after the filter rows, so position 3 with 2 filter rows reads
            // items[1]; each item's own category is passed on, not a fixed one.
            NewItem item = items.get(position - filterRows.size());
            ((MoreAdapter.PosterHolder) holder).bind(item, item.getCategory(), menuId, chaiSang, siteId);
        } else if (((RecyclerView) holder.itemView).getAdapter() != filterRows.get(position)) {
            ((RecyclerView) holder.itemView).setAdapter(filterRows.get(position));
        }
    }
}
