/*
 * setData chooses the image by the view's own id. The three gallery ids map to places 0, 1 and 2
 * of the item's thumbs list, and any other id uses the item's single thumb.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.utils.ImageLoader2;

import java.util.List;

import yugan.jxtvcn.jxntv.R;

/**
 * A list row's picture: the item's picture, or, as one of a gallery row's three ({@code news_item_gallery1..3}),
 * the item's picture of that place.
 */
public class FiveNewsItemCenterView extends ImageView {
    public FiveNewsItemCenterView(Context context) {
        super(context);
    }

    public FiveNewsItemCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(RecyclerViewWithHeaderFooter parent, NewItem item, RecyclerViewWithHeaderFooter.BaseViewHolder holder) {
        int id = getId();
        // For example, a view with id news_item_gallery2 gets place 1 and shows the second thumb.
        int place = id == R.id.news_item_gallery1 ? 0 : id == R.id.news_item_gallery2 ? 1 : id == R.id.news_item_gallery3 ? 2 : -1;
        List<String> thumbs = item.getThumbs();
        // A missing or too-short thumbs list gives a null url, which is still passed on, so the
        // list display options decide what the view shows.
        String url = place < 0 ? item.getThumb() : thumbs != null && thumbs.size() > place ? thumbs.get(place) : null;
        ImageLoader2.displayImage(url, this, ImageOptionsUtils.getListOptions(0));
    }
}
