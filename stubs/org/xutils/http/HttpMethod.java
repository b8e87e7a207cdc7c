package org.xutils.http;

/** Stand-in (xUtils 3, see org.xutils.x): the request methods {@link HttpManager#request} sends. */
public enum HttpMethod {
    /**
     * xUtils also has PUT, DELETE and more.
     */
    GET, POST
}
