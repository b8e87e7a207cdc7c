/*
 * Screen with a back button and a RecyclerView of filters, each row separated by a divider of size
 * 2 in the divide color. initData calls setupFilter, which runs before initView has looked up
 * filterView.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.drabetro.cloud.adapters.DividerDecoration;
import com.drabetro.cloud.base.BaseActivity;

import yugan.jxtvcn.jxntv.R;

public class PPTVFilterActivity extends BaseActivity {
    private ImageView backButton;
    private RecyclerView filterView;
    private String keyword = "";

    @Override
    public void onClick(final View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.pptv_filetr_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setupFilter();
    }

    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        filterView = (RecyclerView) findViewById(R.id.rvFilter);
        // The same divider is returned for every position, whatever the index.
        filterView.addItemDecoration(new DividerDecoration() {
            @Override
            public DividerDecoration.Divider getDivider(int position) {
                DividerDecoration.DividerConfig dividerStyle = new DividerDecoration.DividerConfig();
                dividerStyle.color = getResources().getColor(R.color.divide);
                dividerStyle.size = 2;
                return dividerStyle;
            }
        });
    }

    @Override
    protected void afterViewInit() {

    }

    /**
     * The body is empty, so no filter items are added to filterView here.
     */
    private void setupFilter() {
    }
}
