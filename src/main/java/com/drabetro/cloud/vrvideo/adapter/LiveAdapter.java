/*
 * Shows one row in the horizontal live list for each string and puts that string into the row's
 * live line title.
 */
package com.drabetro.cloud.vrvideo.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import yugan.jxtvcn.jxntv.R;

public class LiveAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public LiveAdapter() {
            super(R.layout.view_item_vr_live_select);
        }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.live_line_title, item);
    }
}
