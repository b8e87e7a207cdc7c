package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;

/** Stand-in (Changyan SDK, see CyanSdk): a topic's first page: its newest and its hot comments. */
public class TopicLoadResp {
    public long topic_id;
    public int cmt_sum;
    public ArrayList<Comment> comments;
    public ArrayList<Comment> hots;
}
