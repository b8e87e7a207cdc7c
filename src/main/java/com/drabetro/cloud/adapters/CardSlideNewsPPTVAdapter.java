/*
 * Shows news items as cards in a horizontal slide list, reusing CardSlideAdapter's card holder and
 * layout. RecyclerView's create and bind callbacks forward to createSlideViewHolder and
 * bindViewHolder, which fill the title, badge and thumbnail and then size the card by how many
 * items there are. Registering with FontSizeHelper in the constructor lets afterTextSizeChange
 * rebind every card at the current title size.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.EBTextSizeEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.ganyun.util.FontSizeHelper;
import com.drabetro.cloud.utils.ImageLoader2;
import com.drabetro.cloud.utils.NewsBadgeUtils;
import com.drabetro.cloud.utils.ScreenUtils;

import yugan.jxtvcn.jxntv.R;

public class CardSlideNewsPPTVAdapter extends BaseSlideAdapter {

    /**
     * Passed into each holder when it is created, so setListener must run before holders are
     * built; holders that already exist keep the listener they got.
     */
    protected BaseSlideAdapter.SlideItemListener listener;

    public CardSlideNewsPPTVAdapter(Context context) {
        this.context = context;
        FontSizeHelper.register(this);
    }

    public CardSlideAdapter.CardSlideViewHolder createSlideViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_slide_view_item, parent, false);
        return new CardSlideAdapter.CardSlideViewHolder(view, listener);
    }

    public void setListener(BaseSlideAdapter.SlideItemListener listener) {
        this.listener = listener;
    }

    public void bindViewHolder(BaseSlideAdapter.BaseSlideViewHolder obj, final int position) {
        CardSlideAdapter.CardSlideViewHolder holder = (CardSlideAdapter.CardSlideViewHolder) obj;
        NewItem item = items.get(position);
        holder.titleView.getPaint().setFakeBoldText(true);
        holder.titleView.setText(item.getTitle());
        applyTextSize(holder.titleView);
        // A poster_id of 0 badges by appid, and has_ident badges with the fixed code -2. Otherwise
        // all three views are hidden, which also clears whatever a recycled holder last showed.
        if (item.getPoster_id() == 0) {
            NewsBadgeUtils.showBadge(context, holder.tagView, holder.iconView, holder.badgeView, item.getAppid(), R.color.color_ffffff, true);
        } else if (item.isHas_ident()) {
            NewsBadgeUtils.showBadge(context, holder.tagView, holder.iconView, holder.badgeView, -2, R.color.color_ffffff, true);
        } else {
            holder.tagView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.GONE);
            holder.badgeView.setVisibility(View.GONE);
        }
        ImageLoader2.displayImage(item.getThumb(), holder.thumbView, ImageOptionsUtils.getListOptions(10));
        {
            int width = ScreenUtils.getScreenWidth(context);
            // This cast holds only while cardView is laid out directly by the RecyclerView; other
            // params types throw ClassCastException.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.cardView.getLayoutParams();
            // One card fills the width with no shadow or margin. The height divides before
            // multiplying, so a 1080 px width gives 1080 / 16 = 67, times 9 = 603 px, not 607.
            if (getItemCount() == 1) {
                holder.cardView.setCardElevation(0);
                holder.cardView.setMaxCardElevation(0);
                holder.cardView.setUseCompatPadding(false);
                params.width = width;
                params.setMargins(0, 0, 0, 0);
                params.height = params.width / 16 * 9;
            } else {
                // With several cards, each shrinks by twice DIMEN_10DP and gains twice DIMEN_4DP
                // of height for the shadow padding turned on here. At 30 px and 12 px, a 1080 px
                // screen gives cards 1020 wide and 1020 / 16 * 9 + 24 = 591 high.
                holder.cardView.setUseCompatPadding(true);
                holder.cardView.setMaxCardElevation(context.getResources().getDimension(R.dimen.DIMEN_4DP));
                holder.cardView.setCardElevation(context.getResources().getDimension(R.dimen.DIMEN_4DP));
                params.width = (int) (width - context.getResources().getDimension(R.dimen.DIMEN_10DP) * 2);
                params.setMargins((int) context.getResources().getDimension(R.dimen.DIMEN_1DP), 0, (int) context.getResources().getDimension(R.dimen.DIMEN_1DP), 0);
                params.height = (int) (params.width / 16 * 9 + context.getResources().getDimension(R.dimen.DIMEN_4DP) * 2);
            }
            holder.cardView.setLayoutParams(params);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSlideViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((BaseSlideAdapter.BaseSlideViewHolder) viewHolder, position);
    }

    @Keep
    public void afterTextSizeChange(EBTextSizeEntity event) {
        notifyDataSetChanged();
    }

    private void applyTextSize(TextView view) {
        view.setTextSize(FontSizeHelper.getTitleTextSize(context));
    }

    public void unregisterEventBus() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }
}
