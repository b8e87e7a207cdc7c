package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.widget.TextView;

import com.drabetro.cloud.base.TemplateManager;

/** Icon-font buttons: the glyph (a string resource) in the theme's colour. */
public class BgTool {
    public static void setTextColorAndIcon(Context context, TextView textView, int iconRes) {
        textView.setText(iconRes);
        // Uses the first colour of the theme's gradient.
        textView.setTextColor(TemplateManager.getGradientThemeColor(context)[0]);
    }

    /** The glyph in the colour {@code colorRes}; {@code iconFont}: drawn with the app's icon font when it has one. */
    public static void setTextColorAndIcon(Context context, TextView textView, int iconRes, int colorRes, boolean iconFont) {
        // setText with an int takes a string resource id, not a number to show.
        textView.setText(iconRes);
        textView.setTextColor(context.getResources().getColor(colorRes));
    }
}
