package com.drabetro.cloud.activities;

import android.app.Activity;

/** A menu's "more" screen (not in this build: the page visits name it with its title, extra {@code title}). */
public class IndicatorSelectAty extends Activity {
    /**
     * Null when the caller gave no title.
     */
    public String getPageTitle() {
        return getIntent().getStringExtra("title");
    }
}
