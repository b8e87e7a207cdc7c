/*
 * Shows history entries with a title, date and thumbnail plus a delete button, and reports row
 * clicks and delete clicks through two listener interfaces. setItems swaps in a new list and
 * refreshes. The create and bind callbacks forward to createHistoryViewHolder and bindViewHolder,
 * and each holder sizes its row, thumbnail and button in its constructor. The adapter registers
 * with FontSizeHelper when built and unregisters in unregisterEventBus, and text size events
 * rebind every row.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.EBTextSizeEntity;
import com.drabetro.cloud.entities.HistoryEntity;
import com.drabetro.cloud.ganyun.util.FontSizeHelper;
import com.drabetro.cloud.utils.ImageLoader2;

import java.util.ArrayList;

import yugan.jxtvcn.jxntv.R;

public class HistoryAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty so getItemCount returns 0 before setItems is first called.
     */
    ArrayList<HistoryEntity> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;
    private OnItemChildClickListener itemChildClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((HistoryViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHistoryViewHolder(parent, viewType);
    }

    public HistoryAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        FontSizeHelper.register(this);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.itemChildClickListener = onItemChildClickListener;
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the given list object itself is
     * kept, so later changes to it show only after another notify call.
     */
    public void setItems(ArrayList<HistoryEntity> items) {
        if (items == null) {
            return;
        }
        this.items = items;
        notifyDataSetChanged();
    }


    public HistoryViewHolder createHistoryViewHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(inflater.inflate(R.layout.item_history, parent, false));
    }

    public void bindViewHolder(final HistoryViewHolder holder, final int position) {
        holder.titleView.setText(items.get(position).getTitle());
        applyTextSize(holder.titleView);
        holder.dateView.setText(items.get(position).getPublished());
        ImageLoader2.displayImage(items.get(position).getThumb(), holder.thumbView, ImageOptionsUtils.getListOptions(15));
        // Click handlers are attached only while itemClickListener is set, and the delete handler
        // also needs itemChildClickListener. Listeners must therefore be set before rows bind;
        // rows bound earlier get them only when rebound.
        if (itemClickListener != null) {
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it follows later insertions and
                    // removals; for a row being removed it is RecyclerView.NO_POSITION, which is
                    // -1.
                    itemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            });
            if (itemChildClickListener != null) {
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemChildClickListener.onItemChildClick(holder.getAdapterPosition(), holder.itemView);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size() > 0 ? items.size() : 0;
    }

    @Keep
    public void afterTextSizeChange(EBTextSizeEntity event) {
        notifyDataSetChanged();
    }

    private void applyTextSize(TextView view) {
        view.setTextSize(FontSizeHelper.getTitleTextSize(context));

    }

    public void unregisterEventBus() {
        FontSizeHelper.unregister(this);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(int position, View view);
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout layout;
        private TextView titleView;
        private TextView dateView;
        private ImageView thumbView;
        private Button deleteButton;

        public HistoryViewHolder(View view) {
            super(view);
            deleteButton = (Button) view.findViewById(R.id.btnDelete);
            dateView = (TextView) view.findViewById(R.id.tvDate);
            titleView = (TextView) view.findViewById(R.id.tvTitle);
            layout = (RelativeLayout) view.findViewById(R.id.rlHistory);
            thumbView = (ImageView) view.findViewById(R.id.ivThumb);
            // LinearLayout params go on the row and the button, and RelativeLayout params on the
            // thumbnail. So in item_history, rlHistory and btnDelete must sit in a LinearLayout
            // and ivThumb in a RelativeLayout.
            LinearLayout.LayoutParams layoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The row width is the value f.a(context) returns and the row height is a quarter of
            // it, so 1080 gives a height of 270.
            int width = m.framework.b.f.a(context);
            layoutLP.width = width;
            layoutLP.height = width / 4;
            layout.setLayoutParams(layoutLP);

            RelativeLayout.LayoutParams thumbViewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The thumbnail takes a third of the width left after subtracting f.a(context, 10),
            // and its height multiplies before dividing. With 1080 and 30 that is 1050 / 3 = 350
            // wide and 350 * 9 / 16 = 196 high.
            width = (width - m.framework.b.f.a(context, 10)) / 3;
            int imageHeight = width * 9 / 16;
            thumbViewLP.addRule(RelativeLayout.CENTER_VERTICAL);
            thumbViewLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            thumbViewLP.width = width;
            thumbViewLP.height = imageHeight;
            thumbViewLP.rightMargin = m.framework.b.f.a(context, 10);
            thumbView.setLayoutParams(thumbViewLP);

            LinearLayout.LayoutParams deleteLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // The delete button is a square as tall as the thumbnail, 196 px in the example above.
            deleteLP.height = imageHeight;

            deleteLP.width = imageHeight;

            deleteLP.gravity = Gravity.CENTER_VERTICAL;
            deleteButton.setLayoutParams(deleteLP);
        }
    }
}
