/*
 * Lists video titles using the date_list_item layout. The entity's isSelect flag marks the current
 * title in red (#E12735), and every other title is black; the caller changes the flags and
 * refreshes to move the mark.
 */
package com.drabetro.cloud.blackvideoList.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.blackvideoList.entity.WholeVideoItemEntity;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import yugan.jxtvcn.jxntv.R;

public class WholeVideoAdapter extends com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter<WholeVideoItemEntity> {
    private Context context;
    RecyclerViewWithHeaderFooter recyclerView;

    public WholeVideoAdapter(Context context) {
        super(context);
        this.context = context;
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.date_list_item, parent, false);
        return new TitleViewHolder(itemView);
    }

    @Override
    public void bindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
        // With a null or empty list the bind returns before reading an item, leaving the holder's
        // views as they were.
        if (dataList == null || dataList.size() <= 0) return;
        WholeVideoItemEntity itemEntity = dataList.get(position);
        titleViewHolder.titleText.setText(itemEntity.title);
        // Both branches set a color, so a recycled holder does not carry over the red of a
        // previously selected title.
        if (itemEntity.isSelect)
            titleViewHolder.titleText.setTextColor(Color.parseColor("#E12735"));
        else titleViewHolder.titleText.setTextColor(Color.parseColor("#000000"));
    }

    class TitleViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        private TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_date);
        }
    }
}
