/*
 * Shows platform items in a header/footer recycler list by handing every step to NewsItemHelper.
 * The item's style code becomes the view type, the helper inflates a matching holder, and binding
 * passes the list along with the item.
 */
package com.drabetro.cloud.officialaccount;

import android.content.Context;
import android.view.ViewGroup;

import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class NewsItemAdapter extends BaseRecyclerViewAdapter<PlatformItem>
{
    public NewsItemAdapter(Context context, RecyclerViewWithHeaderFooter footer)
    {
        super(context);
        this.footer = footer;
    }
    
    /**
     * Set by the constructor and passed on every bind, so the picture views of each row receive
     * this list.
     */
    RecyclerViewWithHeaderFooter footer;
    
    @Override
    public int getViewType(int position)
    {
        return NewsItemHelper.getNewsItemStyle(dataList.get(position));
    }
    
    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateHolder(ViewGroup parent, int viewType)
    {
        return NewsItemHelper.createViewHolder(parent, viewType);
    }
    
    @Override
    public void onBindHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position)
    {
        NewsItemHelper.bindViewHolder(footer, holder, dataList.get(position));
    }
}
