package com.sohu.cyan.android.sdk.entity;

/** Stand-in (Changyan SDK, see CyanSdk): one comment. */
public class Comment {
    public long comment_id;
    public String content;
    public Passport passport;
    public long create_time;

    public Long getCreate_time() {
        return create_time;
    }
}
