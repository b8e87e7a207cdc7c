package com.drabetro.cloud.listener;

/** Why the login screen is opened: what the user wanted to do when the app asked them to log in. */
public enum LoginType {
    REPLYCOMMENT,
    /** a web page's JS SDK asked for a login */
    WEB
}
