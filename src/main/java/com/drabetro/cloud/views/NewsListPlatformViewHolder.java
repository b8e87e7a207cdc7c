/*
 * Holds one row of a list with header and footer, looking up its two text views once when the row
 * is built so that binding an item only sets their text.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.entities.NewItem;

import yugan.jxtvcn.jxntv.R;

/** A list row of an org account (platform style): the account's name and the item's title. */
public class NewsListPlatformViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
    private final TextView titleView;
    private final TextView accountView;

    public NewsListPlatformViewHolder(Context context, View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.news_item_title);
        accountView = (TextView) itemView.findViewById(R.id.platform_account_name);
    }

    /**
     * Fills the row from the item's title and account name; the Context handed to the constructor
     * is not kept or used.
     */
    public void bindData(NewItem item) {
        titleView.setText(item.getTitle());
        accountView.setText(item.getAccount_name());
    }
}
