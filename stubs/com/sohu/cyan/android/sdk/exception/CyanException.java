package com.sohu.cyan.android.sdk.exception;

/** Stand-in (Changyan SDK, see CyanSdk): a refused request, with the service's code and message. */
public class CyanException extends Exception {
    public int error_code;
    public String error_msg;

    public CyanException() {
    }

    public CyanException(int code, String message) {
        super(message);
        error_code = code;
        error_msg = message;
    }
}
