/*
 * Builds its centre in code: a vertical column with the name line over the info line. The column
 * is added with zero width and weight 1, so it takes whatever space the horizontal bar's other
 * children leave. Subclasses fill the protected views and may add their own children around it.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bar over a detail screen: its centre (a name line and an info line), shown or hidden with
 * {@link #setTopCenterVisibility}.
 */
public class FiveNewsDetailTopView extends LinearLayout {
    protected final LinearLayout centerLayout;
    protected final TextView nameView;
    protected final TextView infoView;

    public FiveNewsDetailTopView(Context context) {
        this(context, null);
    }

    public FiveNewsDetailTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        centerLayout = new LinearLayout(context);
        centerLayout.setOrientation(VERTICAL);
        nameView = new TextView(context);
        infoView = new TextView(context);
        centerLayout.addView(nameView);
        centerLayout.addView(infoView);
        addView(centerLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Hides or shows only the centre column; the bar's other children keep their visibility.
     */
    public void setTopCenterVisibility(int visibility) {
        centerLayout.setVisibility(visibility);
    }
}
