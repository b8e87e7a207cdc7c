/*
 * Backs a ListView adapter with the list held in dataList. init or setList swaps a new list in and
 * refreshes; the count and items are read straight from that list, and each row's view comes from
 * the subclass's getItemView.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A list adapter over {@code dataList}; a subclass makes each row in {@link #getItemView}. */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> dataList = new ArrayList<>();

    public void init(Context context, List<T> list) {
        this.context = context;
        setList(list);
    }

    public void setList(List<T> list) {
        // A null list becomes an empty one, so getCount never meets null; any other list is kept
        // as given, not copied.
        dataList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row's position, so it follows the slot and not the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);
}
