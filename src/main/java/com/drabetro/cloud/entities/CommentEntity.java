package com.drabetro.cloud.entities;

import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.entity.Passport;

import java.util.ArrayList;

/**
 * A row of a comment list: a comment (the fields of the comment service's {@link Comment}) or, with
 * {@code comment_id} 0, a section title ({@code content}: "hot comments", "new comments").
 */
public class CommentEntity {
    /**
     * 0 marks a section-title row, where only content matters, so real comment rows are told apart
     * by a nonzero id.
     */
    public long comment_id;
    public String content;
    public Passport passport;
    public int support_count;
    public int oppose_count;
    public int reply_count;
    public int top;
    public String ip;
    public String ip_location;
    public String from;
    public float score;
    public String metadata;
    public Comment childComment;
    public ArrayList<Comment> comments;
    public ArrayList<Object> attachments;
    public long reply_id;
    private long create_time;

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
