/*
 * Puts an icon-font glyph into a TextView: the font is loaded from assets on the first call and
 * cached in a static field, then the text and colour are set from resource ids.
 */
package com.zt.player;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/** Icon-font helper: shows a glyph string of the app's icon font (assets/iconfont.ttf) in a colour. */
public class CTUtils {
    private static Typeface iconTypeface = null;

    public static void setTextColorAndIcon(Context context, TextView textView, int stringRes, int colorRes) {
        if (iconTypeface == null) {
            try {
                iconTypeface = Typeface.createFromAsset(context.getAssets(), "iconfont.ttf");
            } catch (RuntimeException e) {
                // A failed load caches the default typeface instead, so the load is not retried
                // and the glyph text shows in the normal font.
                iconTypeface = Typeface.DEFAULT;
            }
        }
        textView.setTypeface(iconTypeface);
        textView.setText(stringRes);
        textView.setTextColor(context.getResources().getColor(colorRes));
    }
}
