package com.sohu.cyan.android.sdk.http.response;

/** Stand-in (Changyan SDK, see CyanSdk): the answer to a posted comment. */
public class SubmitResp {
    public long id;
    public int error_code;
}
