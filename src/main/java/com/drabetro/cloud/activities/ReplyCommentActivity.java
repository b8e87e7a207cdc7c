package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.helpers.CommentHelper;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;

import yugan.jxtvcn.jxntv.R;

/**
 * Writing a comment on an item, or a reply to a comment, in its plainest form: names the comment's author it
 * replies to (extra {@code reply_nick}; a new comment has none), takes the text (starting from the {@code draft})
 * and posts it through {@link CommentHelper#sendComment2} (extras {@code content_id}, the item and its topic's
 * source id; {@code topic_id}, {@code reply_id}); the screen closes once the comment is taken. It hands back
 * {@code RESULT_OK} with the {@code draft} left: empty once sent, the text not sent when the reader goes back.
 */
public class ReplyCommentActivity extends Activity implements CyanRequestListener<SubmitResp> {
    private EditText contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView replyTo = new TextView(this);
        String replyNick = getIntent().getStringExtra("reply_nick");
        // The "@" line is blank for a new comment, which has no reply_nick.
        replyTo.setText(replyNick == null ? "" : "@" + replyNick);
        layout.addView(replyTo);
        contentView = new EditText(this);
        contentView.setId(R.id.reply_comment_content);
        // Starts from the draft the caller kept, so text from an earlier visit is not lost.
        contentView.setText(getIntent().getCharSequenceExtra("draft"));
        layout.addView(contentView);
        Button send = new Button(this);
        send.setId(R.id.reply_comment_send);
        send.setText(R.string.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        layout.addView(send);
        setContentView(layout);
    }

    private void send() {
        // Trimmed first: text of only spaces sends nothing.
        String content = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        String contentId = getIntent().getStringExtra("content_id");
        CharSequence draft = getIntent().getCharSequenceExtra("draft");
        // contentId goes twice, as the item and as its topic's source id; a missing topic_id or
        // reply_id is sent as 0. The draft passed is the one handed in, not the current text.
        CommentHelper.sendComment2(this, contentId, getIntent().getLongExtra("topic_id", 0), contentId,
                getIntent().getLongExtra("reply_id", 0), content, 0, draft == null ? null : draft.toString(), this);
    }

    @Override
    public void onRequestSucceeded(SubmitResp resp) {
        // An error_code of -1 shows the comment_sensitive message and keeps the screen and text
        // open.
        if (resp != null && resp.error_code == -1) {
            ToastUtils.show(this, getString(R.string.comment_sensitive));
            return;
        }
        ToastUtils.show(this, getString(R.string.comment_sent));
        // Once sent, the caller gets an empty draft so it clears its copy.
        setResult(RESULT_OK, new Intent().putExtra("draft", ""));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Going back always returns RESULT_OK with the unsent text as the new draft.
        setResult(RESULT_OK, new Intent().putExtra("draft", contentView.getText().toString()));
        super.onBackPressed();
    }

    @Override
    public void onRequestFailed(CyanException e) {
        // A failed post leaves the screen and text in place so the reader can try again.
        ToastUtils.show(this, e.error_msg);
    }
}
