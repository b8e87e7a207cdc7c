/*
 * Shows a growing list of NewItem videos as poster cells, each bound by PosterHolder with the
 * adapter's fixed category, menu id, site id and chaiSang flag. The adapter registers with
 * FontSizeHelper on construction, and afterTextSizeChange rebinds every cell so titles pick up the
 * new size; unregisterEventBus ends that registration when the adapter is done with. clear and
 * addList only change the list and refresh, and a tap on a cell starts PlayActivity with its item.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.activities.PlayActivity;
import com.drabetro.cloud.entities.EBTextSizeEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.ganyun.util.FontSizeHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import yugan.jxtvcn.jxntv.R;

/**
 * The "more" screen's grid (MoreActivity): a poster cell for each video of the list, with its title and score. A
 * tap opens the player screen with the video.
 */
public class MoreAdapter extends RecyclerView.Adapter<MoreAdapter.PosterHolder> {
    private final Context context;
    private final String category;
    private final int menuId;
    private final boolean chaiSang;
    private final int siteId;
    private final List<NewItem> items = new ArrayList<>();

    public MoreAdapter(Context context, String category, int menuId, int siteId) {
        // The shorter constructor sets chaiSang to false.
        this(context, category, menuId, false, siteId);
    }

    public MoreAdapter(Context context, String category, int menuId, boolean chaiSang, int siteId) {
        this.context = context;
        this.category = category;
        this.menuId = menuId;
        this.chaiSang = chaiSang;
        this.siteId = siteId;
        // Registration starts here, so each adapter needs a matching unregisterEventBus call.
        FontSizeHelper.register(this);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addList(List<NewItem> list) {
        if (list != null) {
            // A null list adds nothing but still refreshes.
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void unregisterEventBus() {
        FontSizeHelper.unregister(this);
    }

    @Keep
    public void afterTextSizeChange(EBTextSizeEntity entity) {
        // A full refresh is enough, because bind reads the title size again for each cell.
        notifyDataSetChanged();
    }

    @Override
    public PosterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PosterHolder(LayoutInflater.from(context).inflate(R.layout.item_ver2, parent, false));
    }

    @Override
    public void onBindViewHolder(PosterHolder holder, int position) {
        holder.bind(items.get(position), category, menuId, chaiSang, siteId);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** A poster cell (layout item_ver2): thumb, title at the reader's title size, score; a tap opens the player. */
    static class PosterHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final TextView titleView;
        private final TextView scoreView;

        PosterHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.ivItem);
            titleView = (TextView) view.findViewById(R.id.tvTitle);
            scoreView = (TextView) view.findViewById(R.id.tvPingFen);
        }

        void bind(final NewItem item, final String category, final int menuId, final boolean chaiSang, final int siteId) {
            final Context context = itemView.getContext();
            ImageLoader.getInstance().displayImage(item.getThumb(), imageView);
            titleView.setText(item.getTitle());
            // The size is read on every bind, which is what lets afterTextSizeChange take effect.
            titleView.setTextSize(FontSizeHelper.getTitleTextSize(context));
            scoreView.setText(item.getScore());
            // The listener is replaced on each bind, so a recycled cell opens the item it now
            // shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PlayActivity.class);
                    intent.putExtra("category", category);
                    // contentid must be a decimal integer string; otherwise parseInt throws
                    // NumberFormatException when the cell is tapped.
                    intent.putExtra("contentid", Integer.parseInt(item.getContentid()));
                    if (chaiSang) {
                        // The isChaiSang extra is added only for chaiSang lists, so for other
                        // lists the player finds it absent.
                        intent.putExtra("isChaiSang", "isChaiSang");
                    }
                    intent.putExtra("menuid", menuId);
                    intent.putExtra("share_menu_site_id", siteId);
                    intent.putExtra("newItem", item);
                    context.startActivity(intent);
                }
            });
        }
    }
}
