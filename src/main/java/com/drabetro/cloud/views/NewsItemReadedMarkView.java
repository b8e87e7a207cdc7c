package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.drabetro.cloud.entities.NewItem;

/** A list row's mark of a read item: shown once the item has been read. */
public class NewsItemReadedMarkView extends View {
    public NewsItemReadedMarkView(Context context) {
        super(context);
    }

    public NewsItemReadedMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only an isReaded of exactly 1 shows the mark; any other value hides it and frees its space
     * in the row.
     */
    public void setData(NewItem item) {
        setVisibility(item.getIsReaded() == 1 ? VISIBLE : GONE);
    }
}
