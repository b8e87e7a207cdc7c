/*
 * Feeds a paginated news list in which FiveNewsItemUtils picks each row's view type from the
 * item's style, builds the holder and binds it. Incoming items pass through
 * AppUtil.setReadedProperty before they are stored. The compact flag and text size events both
 * change how rows are bound.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.ViewGroup;

import com.drabetro.cloud.base.FiveNewsItemUtils;
import com.drabetro.cloud.entities.EBTextSizeEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.ganyun.util.FontSizeHelper;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import java.util.List;

public class FiveNewsItemAdapter extends BaseRecyclerViewAdapter<NewItem> {

    RecyclerViewWithHeaderFooter recyclerView;
    private boolean compact = false;

    public FiveNewsItemAdapter(Context context, RecyclerViewWithHeaderFooter recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
        FontSizeHelper.register(this);
    }

    @Override
    public boolean isSwipeEnabled(int position) {
        NewItem newItem = items.get(position);
        // Rows of style 1001 with a positive listid cannot be swiped; every other row follows the
        // base adapter's rule.
        if (FiveNewsItemUtils.getNewsItemStyle(items.get(position)) == 1001
                && newItem.getListid() > 0) {
            return false;
        }

        return super.isSwipeEnabled(position);
    }

    @Override
    public int getContentItemViewType(int position) {
        return FiveNewsItemUtils.getNewsItemStyle(items.get(position));
    }

    @Override
    public RecyclerViewWithHeaderFooter.ItemViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return FiveNewsItemUtils.getViewHolder(parent, viewType);
    }

    @Override
    public void onBindContentViewHolder(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
        FiveNewsItemUtils.bindItem(this.recyclerView, holder, items.get(position), items, position, compact);
    }

    @Override
    public void setItems(List<NewItem> items) {
        // setItems and addItems both hand the base class the list that AppUtil.setReadedProperty
        // returns for the incoming items.
        super.setItems(AppUtil.setReadedProperty(context, items));
    }

    @Override
    public void addItems(List<NewItem> items) {
        super.addItems(AppUtil.setReadedProperty(context, items));
    }

    @Override
    protected boolean isPaginationEnabled() {
        return true;
    }

    @Keep
    public void afterTextSizeChange(EBTextSizeEntity event) {
        notifyDataSetChanged();
    }

    public void unregisterEventBus() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * Nothing is refreshed here, so the change reaches only rows bound afterwards;
     * notifyDataSetChanged is needed to apply it to rows already on screen.
     */
    public void setCompact(boolean compact) {
        this.compact = compact;
    }
}
