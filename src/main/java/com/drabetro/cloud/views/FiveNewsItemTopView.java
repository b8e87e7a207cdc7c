package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.events.NewsReadedHelper;

/** A list row's title (grey once read); its line count places the row's bottom bar. */
public class FiveNewsItemTopView extends TextView {
    public FiveNewsItemTopView(Context context) {
        super(context);
    }

    public FiveNewsItemTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(NewItem item) {
        // The colour is set on every bind because rows are reused, so a read colour does not carry
        // over to the next item.
        setText(item.getTitle());
        NewsReadedHelper.setTitleTextColor(getContext(), item.getIsReaded(), item.getAppid(), this);
    }
}
