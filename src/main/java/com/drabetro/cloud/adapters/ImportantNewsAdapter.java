/*
 * Shows ImportantNews entries as plain TextView rows of two view types: a section title,
 * recognised by a null title with a category name, and a news row. Both are built in code with
 * padding scaled by screen density and bound with the category name or the title; section rows
 * lose their click handling after the base class binds them.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.entities.ImportantNews;

/**
 * The important news list: each section's title (an item with only a category name) above its news; a tap on a
 * news row reaches the item click listener, a section title is not tapped.
 */
public class ImportantNewsAdapter extends BaseRecyclerViewAdapter<ImportantNews> {
    private static final int SECTION = 0;
    private static final int NEWS = 1;

    public ImportantNewsAdapter(Context context, RecyclerViewWithHeaderFooter recyclerView) {
        super(context);
    }

    private static boolean isSection(ImportantNews news) {
        // An entry whose title and category name are both null counts as news, not a section.
        return news.getTitle() == null && news.getCategoryName() != null;
    }

    @Override
    public int getContentItemViewType(int position) {
        return isSection(getItem(position)) ? SECTION : NEWS;
    }

    @Override
    public RecyclerViewWithHeaderFooter.ItemViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        // Padding is 8 dp for a section and 12 dp for news, e.g. 16 and 24 pixels at density 2;
        // the int cast drops any fraction.
        int padding = (int) (context.getResources().getDisplayMetrics().density * (viewType == SECTION ? 8 : 12));
        row.setPadding(padding, padding, padding, padding);
        return new RecyclerViewWithHeaderFooter.ItemViewHolder(row);
    }

    @Override
    public void onBindContentViewHolder(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
        ImportantNews news = getItem(position);
        ((TextView) holder.itemView).setText(isSection(news) ? news.getCategoryName() : news.getTitle());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base binding runs first, so clearing the listener and clickability afterwards is
        // what keeps a section row from reacting to taps.
        super.onBindViewHolder(holder, position);
        if (isSection(getItem(position))) {
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
        }
    }
}
