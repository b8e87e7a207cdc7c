package com.drabetro.cloud.wechatandweibo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A WeChat article, in its plainest form: the account's name it is handed (extra {@code title}); the article is
 * {@code contentid}.
 */
public class WeChatActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(getCategory());
        setContentView(title);
    }

    /** The WeChat account the article is from. */
    public String getCategory() {
        // Null when the intent has no title extra; the text view then shows nothing.
        return getIntent().getStringExtra("title");
    }

    /**
     * WeChatSubscripItemVIew fills both extras of this intent.
     */
    public String getArticleId() {
        return getIntent().getStringExtra("contentid");
    }
}
