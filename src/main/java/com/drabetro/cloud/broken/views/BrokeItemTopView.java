/*
 * Shows a report row's title as plain text. Each bind replaces the earlier text, so a reused row
 * shows its current item.
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.drabetro.cloud.broken.entities.BrokeItem;

/** The top of a citizen-report row: its title. */
public class BrokeItemTopView extends TextView {
    public BrokeItemTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindData(BrokeItem item) {
        setText(item.getTitle());
    }
}
