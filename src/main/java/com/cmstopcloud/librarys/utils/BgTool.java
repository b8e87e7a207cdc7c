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
}
