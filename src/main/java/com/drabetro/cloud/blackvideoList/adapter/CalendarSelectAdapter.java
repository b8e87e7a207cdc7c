/*
 * Renders a date strip in which each item shows a weekday label over a day number, using the
 * select_date_item layout. The entity's isSelect flag drives the style: a selected item shows its
 * underline and turns both texts red (#E12735), and an unselected item hides the line and uses
 * black text.
 */
package com.drabetro.cloud.blackvideoList.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.blackvideoList.entity.CalendarEntity;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import yugan.jxtvcn.jxntv.R;

public class CalendarSelectAdapter extends com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter<CalendarEntity> {
    private Context context;
    RecyclerViewWithHeaderFooter recyclerView;

    public CalendarSelectAdapter(Context context) {
        super(context);
        this.context = context;
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_date_item, parent, false);
        return new SelectDateViewHolder(itemView);
    }

    @Override
    public void bindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        SelectDateViewHolder dateHolder = (SelectDateViewHolder) holder;
        CalendarEntity entity = dataList.get(position);
        // String.valueOf is needed because the day is a number; passing an int straight to setText
        // would be read as a resource id.
        dateHolder.dateText.setText(String.valueOf(entity.getDay()));
        dateHolder.weekText.setText(entity.getWeekday());
        // Both branches set the line's visibility and both text colors, so a recycled holder never
        // keeps the previous item's selection look.
        if (entity.isSelect) {
            dateHolder.selectLine.setVisibility(View.VISIBLE);
            dateHolder.weekText.setTextColor(Color.parseColor("#E12735"));
            dateHolder.dateText.setTextColor(Color.parseColor("#E12735"));
        } else {
            dateHolder.selectLine.setVisibility(View.GONE);
            dateHolder.weekText.setTextColor(Color.parseColor("#000000"));
            dateHolder.dateText.setTextColor(Color.parseColor("#000000"));
        }
    }

    class SelectDateViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        private TextView weekText,dateText;
        private View selectLine;

        public SelectDateViewHolder(View itemView) {
            super(itemView);
            weekText = itemView.findViewById(R.id.week_num);
            dateText = itemView.findViewById(R.id.tv_date);
            selectLine = itemView.findViewById(R.id.select_line);
        }
    }
}
