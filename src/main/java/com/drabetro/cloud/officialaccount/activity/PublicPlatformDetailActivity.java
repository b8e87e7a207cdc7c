package com.drabetro.cloud.officialaccount.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * An org account's page, in its plainest form: the account it is handed (extra {@code accountid}), which is also
 * its name here ({@link #getPlatformName()}).
 */
public class PublicPlatformDetailActivity extends Activity {
    private String platformName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null when the extra is missing, and getPlatformName returns null before
        // onCreate.
        platformName = getIntent().getStringExtra("accountid");
        TextView title = new TextView(this);
        title.setText(platformName);
        setContentView(title);
    }

    public String getPlatformName() {
        return platformName;
    }
}
