/*
 * Gets the parsed result of an HTTP request, or else its error code and message.
 */
package com.netease.youliao.newsfeeds.remote.response;

public interface NNFHttpRequestListener<T> {
    void onHttpSuccessResponse(T result);

    void onHttpErrorResponse(int code, String message);
}
