/*
 * Styles a button or a plain view as enabled or disabled. An enabled button gets white text over a
 * left-to-right theme gradient from TemplateManager, and a disabled one gets grey text over a
 * light bordered gradient. An enabled view takes a flat theme color as its background.
 */
package com.drabetro.cloud.helpers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;

import yugan.jxtvcn.jxntv.R;

public class ButtonStyler {
    public static void applyButtonStyle(Context mContext, TextView button, boolean enabled) {
        int dp2 = mContext.getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        int textColor = mContext.getResources().getColor(R.color.color_aaaaaa);
        // The flag is also written to the button through setEnabled, so a disabled button stops
        // taking clicks as well as changing its look.
        if(enabled){
            textColor = Color.WHITE;
            button.setEnabled(true);

            button.setBackground(ShapeUtils.createRectangleGradientDrawable(dp2, TemplateManager.getGradientThemeColor(mContext), GradientDrawable.Orientation.LEFT_RIGHT));
        }else {
            int startColor = mContext.getResources().getColor(R.color.color_f4f4f4);
            int endColor = mContext.getResources().getColor(R.color.color_f7f7f7);
            int dp1 = mContext.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
            button.setEnabled(false);
            button.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(dp2,startColor,endColor,dp1));
        }
        button.setTextColor(textColor);
    }

    public static void applyViewBackground(Context mContext, View view, boolean enabled){
        int bgColor = 0;
        if(enabled){
            // Takes element 1 of the theme gradient color array, so that array must hold at least
            // two colors.
            bgColor = TemplateManager.getGradientThemeColor(mContext)[1];
        }else {
            bgColor = mContext.getResources().getColor(R.color.color_dedede);
        }
        view.setBackgroundColor(bgColor);
    }
}
