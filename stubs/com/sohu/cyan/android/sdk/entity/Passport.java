package com.sohu.cyan.android.sdk.entity;

/** Stand-in (Changyan SDK, see CyanSdk): a comment's author. */
public class Passport {
    public long user_id;
    public String nickname;
    public String img_url;
}
