package com.drabetro.cloud.officialaccount.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** An account's questions page, in its plainest form: the account it is handed (extra {@code accountid}). */
public class PlatformQaHomeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView account = new TextView(this);
        // A missing extra shows as empty text.
        account.setText(getIntent().getStringExtra("accountid"));
        setContentView(account);
    }
}
