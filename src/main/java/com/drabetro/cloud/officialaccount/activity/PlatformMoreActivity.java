package com.drabetro.cloud.officialaccount.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import yugan.jxtvcn.jxntv.R;

/** The "more org accounts" screen, in its plainest form: its title (nothing is handed to it). */
public class PlatformMoreActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        // The title comes from resources and follows any translations the app provides.
        title.setText(R.string.platform_more_title);
        setContentView(title);
    }
}
