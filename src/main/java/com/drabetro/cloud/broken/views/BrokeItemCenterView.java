package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drabetro.cloud.broken.entities.BrokeItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * A picture of a citizen-report row: the n-th center view of a row shows the report's n-th picture (and is
 * hidden when the report has fewer).
 */
public class BrokeItemCenterView extends ImageView {
    public BrokeItemCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void bindData(BrokeItem item) {
        int index = 0;
        // Call only while the view sits in its row: with no parent, row is null and the walk
        // throws NullPointerException.
        ViewGroup row = (ViewGroup) getParent();
        // Counts the center views before this one, so its place among them picks the picture: in a
        // row of title, center, center, center, the third center gets index 2.
        for (int i = 0; row.getChildAt(i) != this; i++) {
            if (row.getChildAt(i) instanceof BrokeItemCenterView) {
                index++;
            }
        }
        List<BrokeItem.Media> media = item.getDatas() == null ? null : item.getDatas().getMedia();
        if (media == null || index >= media.size()) {
            setVisibility(GONE);
            return;
        }
        // Shown again explicitly, since an earlier bind may have hidden this view.
        setVisibility(VISIBLE);
        ImageLoader.getInstance().displayImage(media.get(index).getUrl(), this);
    }
}
