/*
 * Binds NewItem posters into holders built from item_ver2, writing each title and loading each
 * thumb through ImageLoader2. Its items list starts empty and no method here adds to it, so the
 * count stays 0 and no holder is made.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.utils.ImageLoader2;
import com.drabetro.cloud.views.IndividuationMovieView;

import java.util.ArrayList;
import java.util.List;

import yugan.jxtvcn.jxntv.R;

/**
 * The posters of the "personalised films" row ({@link IndividuationMovieView}). Nothing in this build hands it
 * films (the channel hides that row), so it shows none.
 */
public class IndividuationMovieAdapter extends RecyclerView.Adapter<BaseItemViewHolder<NewItem>> {
    private final Context context;
    private final List<NewItem> items = new ArrayList<>();
    private IndividuationMovieView.OnIndividuationMovieFollowClickListener followClickListener;

    public IndividuationMovieAdapter(Context context) {
        this.context = context;
    }

    public void setOnIndividuationMovieFollowClickListener(IndividuationMovieView.OnIndividuationMovieFollowClickListener listener) {
        followClickListener = listener;
    }

    @Override
    public BaseItemViewHolder<NewItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder is the plain base holder around the inflated view; binding is done in
        // onBindViewHolder by finding views, not through bindItem.
        return new BaseItemViewHolder<>(LayoutInflater.from(context).inflate(R.layout.item_ver2, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder<NewItem> holder, int position) {
        // The title and image views are looked up on every bind, since the base holder keeps no
        // references to them.
        NewItem item = items.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tvTitle)).setText(item.getTitle());
        ImageLoader2.displayImage(item.getThumb(), (ImageView) holder.itemView.findViewById(R.id.ivItem),
                ImageOptionsUtils.getListOptions(14));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
