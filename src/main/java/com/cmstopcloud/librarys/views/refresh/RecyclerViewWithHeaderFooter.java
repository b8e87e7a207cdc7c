/*
 * Lets header views scroll as ordinary rows. Once at least one header exists, setAdapter hands
 * RecyclerView a HeaderAdapter in place of the caller's adapter. It reports the headers' count
 * plus the inner count, maps each row past the headers back to an inner position, and re-sends the
 * inner adapter's change notices shifted by the header count. addHeaderView either announces the
 * new row to an existing wrapper or wraps an already-set adapter for the first time.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's RecyclerView for lists with header and footer rows; its rows' holders are {@link BaseViewHolder}s.
 * Header views ({@link #addHeaderView}) are the first rows, before the adapter's; the adapter keeps its own
 * positions.
 */
public class RecyclerViewWithHeaderFooter extends RecyclerView {
    /**
     * Header view types are HEADER_TYPE plus the header's index, so header 2 has type
     * Integer.MIN_VALUE / 2 + 2. onCreateViewHolder reads any type from HEADER_TYPE up to
     * HEADER_TYPE + header count - 1 as a header.
     */
    private static final int HEADER_TYPE = Integer.MIN_VALUE / 2;
    private final List<View> headers = new ArrayList<>();
    /**
     * The caller's own adapter, kept unwrapped so addHeaderView can wrap it again.
     */
    private Adapter adapter;
    private HeaderAdapter headerAdapter;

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

    /** The holder of a list item row. */
    public static class ItemViewHolder extends BaseViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        // With no headers or no adapter, the adapter is set as it is. Otherwise the wrapper is
        // set, so RecyclerView.getAdapter() returns the HeaderAdapter, whose count includes the
        // headers.
        headerAdapter = headers.isEmpty() || adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(headerAdapter != null ? headerAdapter : adapter);
    }

    public void addHeaderView(View header) {
        // A header with no layout params gets full width and its own height.
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headers.add(header);
        if (headerAdapter != null) {
            // The new header is the last of the headers, so its row sits at headers.size() - 1,
            // just before the adapter's first row.
            headerAdapter.notifyItemInserted(headers.size() - 1);
        } else if (adapter != null) {
            // The first header added after an adapter was set: setAdapter runs again so the
            // adapter is wrapped. If no adapter is set yet, the header waits for setAdapter.
            setAdapter(adapter);
        }
    }

    public void addScrollListener(OnScrollListener listener) {
        addOnScrollListener(listener);
    }

    /** The adapter with the header rows in front of its own. */
    private class HeaderAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> inner;

        @SuppressWarnings("unchecked")
        HeaderAdapter(Adapter inner) {
            this.inner = inner;
            // Each inner notice is re-sent with positions moved down by the current header count.
            // With 2 headers, an insert at inner position 0 is announced at row 2.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + headers.size(), count);
                }

                @Override
                public void onItemRangeChanged(int start, int count, Object payload) {
                    notifyItemRangeChanged(start + headers.size(), count, payload);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + headers.size(), count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + headers.size(), count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyItemMoved(from + headers.size(), to + headers.size());
                }
            });
        }

        @Override
        public int getItemCount() {
            return headers.size() + inner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Example with 2 headers: rows 0 and 1 are the headers, with types HEADER_TYPE and
            // HEADER_TYPE + 1; row 5 asks the inner adapter for position 3.
            return position < headers.size() ? HEADER_TYPE + position : inner.getItemViewType(position - headers.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int header = viewType - HEADER_TYPE;
            if (header >= 0 && header < headers.size()) {
                View view = headers.get(header);
                // A view can have only one parent, so the header is taken out of any earlier
                // parent before it becomes a row.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                return new BaseViewHolder(view);
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Header rows need no binding; the header view itself is the row.
            if (position >= headers.size()) {
                inner.onBindViewHolder(holder, position - headers.size());
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (position >= headers.size()) {
                inner.onBindViewHolder(holder, position - headers.size(), payloads);
            }
        }
    }
}
