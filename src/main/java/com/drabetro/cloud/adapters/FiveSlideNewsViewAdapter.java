/*
 * Shows news items in a slide list, each with a thumbnail, a bold title and a bold tag naming the
 * item's kind. RecyclerView's create and bind callbacks forward to createSlideViewHolder and
 * bindViewHolder, which inflate five_slide_view_item into a SlideViewHolder and fill it. The
 * constructor registers with FontSizeHelper and unregisterEventBus undoes that. Between the two,
 * afterTextSizeChange rebinds all rows so titles reapply the text size.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.EBTextSizeEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.ganyun.util.FontSizeHelper;
import com.drabetro.cloud.utils.ImageLoader2;

import yugan.jxtvcn.jxntv.R;

public class FiveSlideNewsViewAdapter extends BaseSlideAdapter {


    /**
     * Given to each SlideViewHolder at creation, so it must be set before holders are built; later
     * calls do not reach existing holders.
     */
    protected BaseSlideAdapter.SlideItemListener listener;

    public FiveSlideNewsViewAdapter(Context context) {
        this.context = context;
        FontSizeHelper.register(this);
    }

    public void unregisterEventBus() {
        FontSizeHelper.unregister(this);
    }


    public BaseSlideAdapter.BaseSlideViewHolder createSlideViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.five_slide_view_item, parent, false);
        return new SlideViewHolder(view, listener);
    }

    public void setListener(BaseSlideAdapter.SlideItemListener listener) {
        this.listener = listener;
    }

    public void bindViewHolder(BaseSlideAdapter.BaseSlideViewHolder obj, final int position) {
        FiveSlideNewsViewAdapter.SlideViewHolder holder = (SlideViewHolder) obj;
        NewItem item = items.get(position);
        // A null entry returns before any view is touched, so a recycled holder keeps the title,
        // image and tag it showed before.
        if (item == null) return;
        holder.titleView.setText(item.getTitle());
        holder.titleView.getPaint().setFakeBoldText(true);
        holder.tagView.getPaint().setFakeBoldText(true);
        ImageLoader2.displayImage(item.getThumb(), holder.imageView, ImageOptionsUtils.getListOptions(15));
        bindSourceLabel(item, holder.tagView);
        applyTextSize(holder.titleView);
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
        // Uses the content text size, not the title size that the card adapter uses.
        view.setTextSize(FontSizeHelper.getContentTextSize(context));
    }

    private void bindSourceLabel(NewItem item, TextView holderTagView) {
        // Made visible first because a recycled holder may have had its tag hidden by an earlier
        // item; each branch below hides it again when no label applies.
        holderTagView.setVisibility(View.VISIBLE);
        // Items with a non-zero poster_id get the ad label only when has_ident is set, and no tag
        // otherwise; appid is read only when poster_id is 0.
        if (item.getPoster_id() != 0) {
            if (item.isHas_ident()) {
                holderTagView.setText(R.string.ad);
            } else {
                holderTagView.setVisibility(View.GONE);
            }
        } else {
            // Each listed appid picks its own label, so 4 shows the video string, while an appid
            // with no case, such as 6, hides the tag.
            switch (item.getAppid()) {
                case 1:
                    holderTagView.setText(R.string.hot_article);
                    break;
                case 2:
                    holderTagView.setText(R.string.gallery);
                    break;
                case 3:
                    holderTagView.setText(R.string.link);
                    break;
                case 4:
                    holderTagView.setText(R.string.video);
                    break;
                case 5:
                    holderTagView.setText(R.string.audio);
                    break;
                case 8:
                    holderTagView.setText(R.string.vote);
                    break;
                case 10:
                    holderTagView.setText(R.string.special);
                    break;
                case 11:
                    holderTagView.setText(R.string.live);
                    break;
                case 12:
                    holderTagView.setText(R.string.activity);
                    break;
                case 13:
                    holderTagView.setText(R.string.survey);
                    break;
                case 308:
                    holderTagView.setText(R.string.platform_account);
                    break;
                case 700:
                    holderTagView.setText(R.string.political_official_account);
                    break;
                case -9:
                    holderTagView.setText(R.string.stick);
                    break;
                default:
                    holderTagView.setVisibility(View.GONE);
                    break;
            }
        }

    }

    /**
     * An inner class, so each instance holds a reference to its adapter. It looks up its views
     * once per inflated row, so binding only sets their contents.
     */
    public class SlideViewHolder extends BaseSlideAdapter.BaseSlideViewHolder {
        private ImageView imageView;
        private TextView titleView;
        private TextView sourceView;
        private TextView tagView;

        public SlideViewHolder(View itemView, BaseSlideAdapter.SlideItemListener listener) {
            super(itemView, listener);
            this.imageView = (ImageView) itemView.findViewById(R.id.five_slide_image);
            this.titleView = (TextView) itemView.findViewById(R.id.five_slide_title);
            this.tagView = (TextView) itemView.findViewById(R.id.five_slide_tag);
            this.sourceView = (TextView) itemView.findViewById(R.id.five_slide_source);
        }
    }
}
