package org.xutils;

import org.xutils.http.HttpManager;

/**
 * Stand-in for xUtils 3's entry point (the library is not served by any registry): {@link #http()} sends requests
 * with OkHttp (a served client) on a background thread and answers the callback on the main thread.
 */
public final class x {
    private static final HttpManager HTTP = new HttpManager();

    public static HttpManager http() {
        return HTTP;
    }
}
