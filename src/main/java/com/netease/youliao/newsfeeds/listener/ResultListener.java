/*
 * Receives one result of type T from an SDK call.
 */
package com.netease.youliao.newsfeeds.listener;

public interface ResultListener<T> {
    void onResult(T result);
}
