package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.widget.TextView;

import com.drabetro.cloud.base.TemplateManager;

/** Icon-font buttons: the glyph (a string resource) in the theme's colour. */
public class BgTool {
    public static void setTextColorAndIcon(Context context, TextView textView, int iconRes) {
        textView.setText(iconRes);
        textView.setTextColor(TemplateManager.getGradientThemeColor(context)[0]);
    }

    /** The glyph in the given colour: a colour resource when {@code isColorRes}, else the colour itself. */
    public static void setTextColorAndIcon(Context context, TextView textView, int iconRes, int color, boolean isColorRes) {
        textView.setText(iconRes);
        textView.setTextColor(isColorRes ? context.getResources().getColor(color) : color);
    }
}
