/*
 * Styles the status label of a report item. The status code picks a text resource and a colour
 * resource, the colour is applied to the text, and a background is built with a border in that
 * same colour on a white fill.
 */
package com.drabetro.cloud.broken;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.drabetro.cloud.base.ShapeUtils;

import yugan.jxtvcn.jxntv.R;

public class BrokeStatusStyler {
    /**
     * Codes 2 and 3 share the in-process text, and codes 0, 2 and 3 keep the initial color_d83a3a.
     * Any code outside 0 to 5, negatives included, falls to the unknown-status text and the
     * default grey resource. For example, status 4 gives already_processed with color_34d95e for
     * both text and border.
     */
    public static void applyStatusStyle(Context context, int status, TextView tvStatus,boolean isShowStatusColor) {

        // Both sizes are pixel values resolved from dimension resources for the current screen
        // density. They go to the drawable helper as its first and last arguments.
        int DIMEN_1DP = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        int DIMEN_D5P = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_D5P);

        int resid = R.color.color_d83a3a;
        int statusTextId;
        switch (status) {
            case 0://置顶
                statusTextId = R.string.stick;
                break;
            case 1://未通过
                statusTextId = R.string.not_pass;
                resid = R.color.color_a9a9a9;
                break;
            case 2:
            case 3://处理中
                statusTextId = R.string.in_process;
                break;
            case 4://已处理
                statusTextId = R.string.already_processed;
                resid = R.color.color_34d95e;
                break;
            case 5://审核中
                statusTextId = R.string.under_review;
                resid = R.color.color_f5a623;
                break;
            default:
                statusTextId = R.string.unknow_status;
                resid = com.zt.player.R.color.color_999999;
                break;
        }

        // The same colour resource is read twice, through Resources.getColor for the border and
        // through ContextCompat for the text, so text and border match.
        int defaultColor = context.getResources().getColor(resid);
        tvStatus.setText(statusTextId);
        tvStatus.setTextColor(ContextCompat.getColor(context, resid));
        Drawable drawable = ShapeUtils.createRectangleGradientDrawableWithBorder(DIMEN_1DP, defaultColor, Color.WHITE, DIMEN_D5P);
        tvStatus.setBackground(drawable);
    }
}
