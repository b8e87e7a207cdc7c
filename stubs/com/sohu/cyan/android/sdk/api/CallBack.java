package com.sohu.cyan.android.sdk.api;

import com.sohu.cyan.android.sdk.exception.CyanException;

/** Stand-in (Changyan SDK, see CyanSdk): the answer to a login. */
public interface CallBack {
    void success();

    void error(CyanException e);
}
