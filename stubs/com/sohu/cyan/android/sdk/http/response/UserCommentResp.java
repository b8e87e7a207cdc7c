package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;

/** Stand-in (Changyan SDK, see CyanSdk): a page of the user's own comments. */
public class UserCommentResp {
    public ArrayList<Comment> comments;
}
