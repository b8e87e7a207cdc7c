/*
 * Supplies R.layout.fragment_selection to BaseFragment as its layout; apart from that layout id it
 * loads no data, wires no views and handles no clicks.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.base.BaseFragment;

import yugan.jxtvcn.jxntv.R;

public class SelectionFragment extends BaseFragment {

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_selection;
    }

    @Override
    public void onClick(View v) {

    }
}
