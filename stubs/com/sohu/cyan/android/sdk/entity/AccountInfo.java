package com.sohu.cyan.android.sdk.entity;

/** Stand-in (Changyan SDK, see CyanSdk): the app's user as Changyan knows them. */
public class AccountInfo {
    public String isv_refer_id;
    public String nickname;
}
