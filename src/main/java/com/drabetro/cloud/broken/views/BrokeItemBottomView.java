/*
 * Shows a report's status by handing its status code and this TextView to BrokeStatusStyler, which
 * applies the style.
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.drabetro.cloud.broken.BrokeStatusStyler;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;

/** The bottom of a citizen-report row: its review status as a coloured pill. */
public class BrokeItemBottomView extends TextView {
    public BrokeItemBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the item's status and isShowStatusColor are passed on. setting is not read here, and
     * item must not be null.
     */
    public void bindData(BrokeItem item, NewsBrokeSettingItem setting, boolean isShowStatusColor) {
        BrokeStatusStyler.applyStatusStyle(getContext(), item.getStatus(), this, isShowStatusColor);
    }
}
