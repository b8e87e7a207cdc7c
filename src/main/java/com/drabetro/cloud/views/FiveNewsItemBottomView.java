package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.entities.NewItem;

import yugan.jxtvcn.jxntv.R;

/**
 * The bottom line of a news row: the item's source (its account's name in the official-account style) and its
 * comment count.
 */
public class FiveNewsItemBottomView extends LinearLayout {
    private final TextView sourceView;
    private final TextView countView;
    private NewItem item;

    public FiveNewsItemBottomView(Context context) {
        this(context, null);
    }

    public FiveNewsItemBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sourceView = new TextView(context);
        countView = new TextView(context);
        // The padding separates the count from the source.
        countView.setPadding(getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP), 0, 0, 0);
        addView(sourceView);
        addView(countView);
    }

    /** A count as the app shows it: as it is below 10 000, else in ten-thousands with one decimal ("1.2万"). */
    public static String formatCount(Context context, int count) {
        // Counts below 10 000, including 0 and negatives, print as they are.
        if (count < 10000) {
            return String.valueOf(count);
        }
        // 12 345 passes 1.2345 to the resource's format string.
        return context.getString(R.string.count_ten_thousands, count / 10000f);
    }

    public void setData(NewItem item) {
        // The item is kept for applyPlatformStyle. It must not be null here.
        this.item = item;
        sourceView.setText(item.getSource());
        // Zero or negative comment counts leave the count empty rather than showing "0".
        countView.setText(item.getComments() > 0
                ? getContext().getString(R.string.comment_count, formatCount(getContext(), item.getComments())) : "");
    }

    /** Shows the bound item's official account instead of its source. */
    public void applyPlatformStyle() {
        if (item != null) {
            sourceView.setText(item.getAccount_name());
        }
    }
}
