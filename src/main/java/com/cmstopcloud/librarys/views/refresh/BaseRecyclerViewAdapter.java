package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's list adapter over one list of rows ({@code dataList}, also named {@code items}). A subclass makes and
 * binds its rows in one of the forms the app's adapters use: {@code getViewType / onCreateHolder / onBindHolder},
 * {@code createItemViewHolder / bindItemViewHolder}, or {@code getContentItemViewType / onCreateContentViewHolder /
 * onBindContentViewHolder}. The list is replaced by {@link #setItems} (also {@code setList}, {@code setData}) and
 * grows by {@link #addItems} (also {@code appendToList}, {@code appendList}, {@code addData}). A tap on a row
 * reaches the {@link OnItemClickListener} with the row's position in the list.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Context context;
    protected final Context mContext;
    protected final List<T> dataList = new ArrayList<>();
    /**
     * The same list object as dataList, not a copy, so a change through either name shows in both.
     */
    protected final List<T> items = dataList;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
        this.mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public T getItem(int position) {
        return dataList.get(position);
    }

    public List<T> getList() {
        return dataList;
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void setItems(List<T> list) {
        // Passing the adapter's own list (from getList) must not clear it, or its rows would be
        // gone before being added back. A null list empties the adapter.
        if (list != dataList) {
            dataList.clear();
            if (list != null) {
                dataList.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    public void setList(List<T> list) {
        setItems(list);
    }

    public void setData(List<T> list) {
        setItems(list);
    }

    /**
     * A null or empty list adds nothing and sends no notice. Otherwise only the new range is
     * announced, e.g. 10 rows plus 5 inserts positions 10 to 14.
     */
    public void addItems(List<T> list) {
        if (list != null && !list.isEmpty()) {
            int start = dataList.size();
            dataList.addAll(list);
            notifyItemRangeInserted(start, list.size());
        }
    }

    public void appendToList(List<T> list) {
        addItems(list);
    }

    public void appendList(List<T> list) {
        addItems(list);
    }

    public void addData(List<T> list) {
        addItems(list);
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public void clearData() {
        clear();
    }

    /** Whether a row may be swiped aside (none by default). */
    public boolean isSwipeEnabled(int position) {
        return false;
    }

    /** Whether the list is loaded a page at a time (not by default). */
    protected boolean isPaginationEnabled() {
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    public int getViewType(int position) {
        return getContentItemViewType(position);
    }

    /**
     * Every row has view type 0 unless a subclass overrides one of the view type methods.
     */
    public int getContentItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public RecyclerViewWithHeaderFooter.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return onCreateContentViewHolder(parent, viewType);
    }

    /**
     * A subclass must override one of the three holder-making methods, or the first row made
     * throws.
     */
    public RecyclerViewWithHeaderFooter.ItemViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        throw new IllegalStateException(getClass().getName() + " makes no rows");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder is always cast to BaseViewHolder, so every holder the making chain returns
        // has to be one. The row's listener is set again on each bind and reads
        // onItemClickListener at tap time, so a listener set later still gets taps.
        onBindHolder((RecyclerViewWithHeaderFooter.BaseViewHolder) holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, view);
                }
            }
        });
    }

    public void onBindHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    public void bindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        // Rows bound through this form must have been made as ItemViewHolders. A subclass that
        // makes other holders overrides bindItemViewHolder or onBindHolder instead.
        onBindContentViewHolder((RecyclerViewWithHeaderFooter.ItemViewHolder) holder, position);
    }

    public void onBindContentViewHolder(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
    }
}
