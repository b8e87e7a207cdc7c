/*
 * Lists the titles of one filter as selectable labels. A single selection is kept through the flag
 * on each entry of filter.getValues(), read by adapter position. A click reports the choice to the
 * FilterListener, moves the flag to the clicked position and rebinds all rows so they repaint;
 * text size events also rebind.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Keep;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drabetro.cloud.entities.EBTextSizeEntity;
import com.drabetro.cloud.entities.NewFilterEntity;
import com.drabetro.cloud.ganyun.util.FontSizeHelper;
import com.drabetro.cloud.listener.FilterListener;

import java.util.List;

import yugan.jxtvcn.jxntv.R;

public class ClassifyAdapter extends BaseQuickAdapter<NewFilterEntity.FilterTitle, BaseViewHolder> {

    private NewFilterEntity filter;
    private FilterListener listener;

    public ClassifyAdapter(int layoutResId, List<NewFilterEntity.FilterTitle> data, NewFilterEntity filter, Context context) {
        super(layoutResId, data);
        this.filter = filter;
        FontSizeHelper.register(this);

    }

    @Override
    protected void convert(final BaseViewHolder helper, final NewFilterEntity.FilterTitle item) {
        // The flag list is indexed by adapter position, so it needs an entry at every position of
        // the data list. Flag 1 picks the orange-on-grey colour pair, and any other value picks
        // black-on-white.
        if (filter.getValues().get(helper.getAdapterPosition()).getFlag() == 1) {
            helper.b(R.id.tvLabel, Color.parseColor("#F67312"));
            helper.a(R.id.rlLabel, Color.parseColor("#F5F6FA"));
        } else {
            helper.b(R.id.tvLabel, Color.parseColor("#000000"));
            helper.a(R.id.rlLabel, Color.parseColor("#ffffff"));
        }
        TextView textView = helper.a(R.id.tvLabel);
        applyTextSize(textView);
        helper.a(R.id.tvLabel, item.getTitle());
        helper.a(R.id.rlLabel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setListener must be called before the first click or this line throws
                // NullPointerException. The listener is told before the flags change.
                listener.onFilterClick(filter.getType(), item.getCategory(), helper.getAdapterPosition(), item.getTitle());
                // Sets 1 on the clicked index and 0 everywhere else, so exactly one entry stays
                // flagged; clicking index 2 of 4 leaves flags 0, 0, 1, 0.
                for (int i = 0; i < filter.getValues().size(); i++) {
                    if (helper.getAdapterPosition() == i) {
                        filter.getValues().get(i).setFlag(1);
                    } else {
                        filter.getValues().get(i).setFlag(0);
                    }
                }
                notifyDataSetChanged();
            }
        });
    }

    @Keep
    public void afterTextSizeChange(EBTextSizeEntity event) {
        notifyDataSetChanged();

    }

    private void applyTextSize(TextView view) {
        view.setTextSize(FontSizeHelper.getTitleTextSize(mContext));
    }


    public void unregisterEventBus() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }
}
