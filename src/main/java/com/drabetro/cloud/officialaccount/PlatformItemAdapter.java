/*
 * Adapter for platform items backed by PlatformItemHelper, so rows use the public-platform
 * layouts. The style code from getViewType drives holder creation, and binding recomputes it from
 * the item and hands along the list.
 */
package com.drabetro.cloud.officialaccount;

import android.content.Context;
import android.view.ViewGroup;

import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class PlatformItemAdapter extends BaseRecyclerViewAdapter<PlatformItem>
{
    /**
     * Set once in the constructor and passed to each bind for the picture views.
     */
    private final RecyclerViewWithHeaderFooter footer;
    
    public PlatformItemAdapter(Context context, RecyclerViewWithHeaderFooter footer)
    {
        super(context);
        this.footer = footer;
    }
    
    @Override
    public int getViewType(int position)
    {
        return PlatformItemHelper.getNewsItemStyle(dataList.get(position));
    }
    
    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateHolder(ViewGroup parent, int viewType)
    {
        return PlatformItemHelper.createViewHolder(parent, viewType);
    }
    
    @Override
    public void onBindHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position)
    {
        PlatformItemHelper.bindViewHolder(footer, holder, dataList.get(position));
    }
}
