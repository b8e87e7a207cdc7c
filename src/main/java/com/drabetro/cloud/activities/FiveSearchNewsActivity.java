package com.drabetro.cloud.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import yugan.jxtvcn.jxntv.R;

/** The news search screen, in its plainest form: an empty search field (nothing is handed to it). */
public class FiveSearchNewsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only takes text: nothing here reads it or starts a search.
        EditText search = new EditText(this);
        search.setHint(R.string.search_news_hint);
        setContentView(search);
    }
}
