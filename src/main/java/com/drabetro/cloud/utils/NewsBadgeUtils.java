package com.drabetro.cloud.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ShapeUtils;

import yugan.jxtvcn.jxntv.R;

/**
 * The label of a news item by its module ({@code appid}; -2 an ad): the tag's text (hidden for modules without
 * one), the play icon for videos and the badge for ads.
 */
public class NewsBadgeUtils {
    /**
     * APP_IDS and LABELS are parallel: same length, same order. Entry i of one labels entry i of
     * the other. For example, 4 is video and -2 is ad.
     */
    private static final int[] APP_IDS = {1, 2, 3, 4, 5, 8, 10, 11, 12, 13, 308, 700, -9, -2};
    private static final int[] LABELS = {R.string.hot_article, R.string.gallery, R.string.link, R.string.video,
            R.string.audio, R.string.vote, R.string.special, R.string.live, R.string.activity, R.string.survey,
            R.string.platform_account, R.string.political_official_account, R.string.stick, R.string.ad};

    /** @param withBackground the tag on a rounded background in the theme's colour */
    public static void showBadge(Context context, TextView tagView, View iconView, View badgeView, int appid,
                                 int colorRes, boolean withBackground) {
        int label = 0;
        // The loop has no break, so the last match would win; the ids are distinct.
        for (int i = 0; i < APP_IDS.length; i++) {
            if (APP_IDS[i] == appid) {
                label = LABELS[i];
            }
        }
        // A label of 0 means "not listed", since resource ids are never 0. An appid of 6, for
        // example, hides the tag.
        tagView.setVisibility(label == 0 ? View.GONE : View.VISIBLE);
        if (label != 0) {
            tagView.setText(label);
            tagView.setTextColor(context.getResources().getColor(colorRes));
            // Without the background flag, the view keeps whatever background it already had.
            if (withBackground) {
                tagView.setBackground(ShapeUtils.createRectangleGradientDrawable(
                        context.getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP), ActivityUtils.getThemeColor(context)));
            }
        }
        // Only videos (4) show the play icon, and only ads (-2) show the badge.
        iconView.setVisibility(appid == 4 ? View.VISIBLE : View.GONE);
        badgeView.setVisibility(appid == -2 ? View.VISIBLE : View.GONE);
    }
}
