package com.drabetro.cloud.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The reply to a comment, in its plainest form: names the comment's author it is handed (extra {@code reply_nick};
 * with {@code topic_id}, {@code reply_id}, {@code content_id}, {@code app_id}, {@code share_site_id}, {@code draft}).
 */
public class ReplyCommentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView replyTo = new TextView(this);
        replyTo.setText("@" + getIntent().getStringExtra("reply_nick"));
        setContentView(replyTo);
    }
}
