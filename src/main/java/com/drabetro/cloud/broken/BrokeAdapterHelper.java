/*
 * Chooses and builds the list-row holders for report items in a RecyclerView with header and
 * footer support. getItemViewType reduces an item to type 1 (exactly one media entry) or type 2
 * (anything else), and createViewHolder inflates the matching layout. bindViewHolder recomputes
 * the type from the item to decide which holder class to cast to. Both holders fill a top view,
 * centre picture views and a bottom view from the same item, and only the bottom view also gets
 * the settings item and the status-colour flag.
 */
package com.drabetro.cloud.broken;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.broken.views.BrokeItemBottomView;
import com.drabetro.cloud.broken.views.BrokeItemCenterView;
import com.drabetro.cloud.broken.views.BrokeItemTopView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import yugan.jxtvcn.jxntv.R;

public class BrokeAdapterHelper {

    /**
     * A null item, null data or null media list keeps the default count of 1 and so gives type 1,
     * while an empty list gives 0 and therefore type 2. For example, 3 media entries give type 2
     * and one entry gives type 1.
     */
    public static int getItemViewType(BrokeItem item) {
        int mediaCount = 1;
        if (item != null && item.getDatas() != null) {
            if (item.getDatas().getMedia() != null) {
                mediaCount = item.getDatas().getMedia().size();
            }
        }
        //正好1张展示单图视图，否则显示多图视图
        return mediaCount == 1 ? 1 : 2;
    }


    /**
     * Any type other than 1 gets the multi-picture layout, so an unexpected type still yields a
     * multi-picture holder.
     */
    public static RecyclerViewWithHeaderFooter.BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        if (viewType != 1) {
            View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.broke_news_item_sytle_muti_pic, parent, false);
            return new MultiPicViewHolder(viewItem);
        } else {
            View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.broke_news_item_sytle_single_pic, parent, false);
            return new SinglePicViewHolder(viewItem);
        }
    }

    /**
     * The holder must come from createViewHolder with the type getItemViewType returns for this
     * same item, because the type is recomputed here and the holder is cast to match. A mismatch
     * throws ClassCastException.
     */
    public static void bindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, BrokeItem item, NewsBrokeSettingItem setItem,boolean isShowStatusColor) {
        if (getItemViewType(item) != 1) {
            MultiPicViewHolder vh = (MultiPicViewHolder) holder;
            vh.bind(item,setItem,isShowStatusColor);
        } else {
            SinglePicViewHolder vh = (SinglePicViewHolder) holder;
            vh.bind(item,setItem,isShowStatusColor);
        }
    }

    /**
     * Holds the views of the multi-picture layout, looked up by id once when the row is created so
     * that binding does no lookups.
     */
    static class MultiPicViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {

        BrokeItemTopView topView;
        BrokeItemCenterView gallery1View;
        BrokeItemCenterView gallery2View;
        BrokeItemCenterView gallery3View;
        BrokeItemBottomView bottomView;

        MultiPicViewHolder(View view) {
            super(view);
            topView = view.findViewById(R.id.broke_news_item_top);
            gallery1View = view.findViewById(R.id.broke_news_item_gallery1);
            gallery2View = view.findViewById(R.id.broke_news_item_gallery2);
            gallery3View = view.findViewById(R.id.broke_news_item_gallery3);
            bottomView = view.findViewById(R.id.broke_news_item_bottom);
        }

        /**
         * All three gallery views receive the same whole item, not one picture each.
         */
        void bind(BrokeItem broke,NewsBrokeSettingItem item,boolean isShowStatusColor) {
            topView.bindData(broke);
            gallery1View.bindData(broke);
            gallery2View.bindData(broke);
            gallery3View.bindData(broke);
            bottomView.bindData(broke,item,isShowStatusColor);
        }
    }

    /**
     * Single-picture counterpart of MultiPicViewHolder, with one large picture view in place of
     * the three gallery views.
     */
    static class SinglePicViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {

        BrokeItemTopView topView;
        BrokeItemCenterView bigPicView;
        BrokeItemBottomView bottomView;

        SinglePicViewHolder(View view) {
            super(view);
            topView = view.findViewById(R.id.broke_news_item_top);
            bigPicView = view.findViewById(R.id.broke_news_item_big_pic);
            bottomView = view.findViewById(R.id.broke_news_item_bottom);
        }

        void bind(BrokeItem broke,NewsBrokeSettingItem item,boolean isShowStatusColor) {
            topView.bindData(broke);
            bigPicView.bindData(broke);
            bottomView.bindData(broke,item, isShowStatusColor);
        }
    }
}
