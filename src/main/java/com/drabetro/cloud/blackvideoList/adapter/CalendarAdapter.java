/*
 * Shows calendar days as single-text rows built from the date_item layout. The selection state
 * lives in each entity's isDateSelect flag: a selected day gets the date_bac_shape background and
 * nnf_white text, and every other day gets no background and black text. To move the highlight,
 * the caller changes the flags and refreshes the list.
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

public class CalendarAdapter extends com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter<CalendarEntity> {
    private Context context;

    public CalendarAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.date_item, parent, false);
        return new DateViewHolder(itemView);
    }

    @Override
    public void bindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position){
        DateViewHolder dateViewHolder = (DateViewHolder) holder;
        // The day number becomes text through string concatenation, so 5 shows "5".
        dateViewHolder.dateText.setText(dataList.get(position).getDay() + "");
        if (dataList.get(position).isDateSelect) {
            dateViewHolder.dateText.setBackground(context.getResources().getDrawable(R.drawable.date_bac_shape));
            dateViewHolder.dateText.setTextColor(context.getResources().getColor(R.color.nnf_white));
        } else {
            // Both branches set the background and the text color, so a recycled holder never
            // keeps a previous selected style.
            dateViewHolder.dateText.setBackground(null);
            dateViewHolder.dateText.setTextColor(Color.parseColor("#000000"));
        }
    }

    class DateViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        private TextView dateText;

        public DateViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.date_item);
        }
    }
}
