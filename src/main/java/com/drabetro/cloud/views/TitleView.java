package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import yugan.jxtvcn.jxntv.R;

/**
 * A screen's title bar: the back button {@code title_left} (it closes the screen unless the screen sets its own
 * listener), the title ({@link #setTitle}) and the action {@code title_right}, hidden until the screen shows it.
 */
public class TitleView extends RelativeLayout {
    private final TextView titleText;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // view_title must hold title_middle and title_left.
        inflate(context, R.layout.view_title, this);
        titleText = (TextView) findViewById(R.id.title_middle);
        findViewById(R.id.title_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context is closed; in any other context the back button does
                // nothing until the screen sets its own listener.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }
}
