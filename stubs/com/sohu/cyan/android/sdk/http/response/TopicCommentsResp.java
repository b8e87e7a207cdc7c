package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;

/** Stand-in (Changyan SDK, see CyanSdk): a further page of a topic's comments. */
public class TopicCommentsResp {
    public long topic_id;
    public int cmt_sum;
    public ArrayList<Comment> comments;
}
