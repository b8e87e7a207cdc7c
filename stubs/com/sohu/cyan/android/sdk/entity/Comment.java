/*
 * Plain data holder; getCreate_time returns create_time boxed as a Long.
 */
package com.sohu.cyan.android.sdk.entity;

import java.util.ArrayList;

/** Stand-in (Changyan SDK, see CyanSdk): one comment. */
public class Comment {
    public long comment_id;
    public String content;
    public Passport passport;
    public long create_time;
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

    public Long getCreate_time() {
        return create_time;
    }
}
