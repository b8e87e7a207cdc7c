package org.xutils.http;

import org.xutils.common.util.KeyValue;

import javax.net.ssl.SSLSocketFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Stand-in (xUtils 3, see org.xutils.x): a request's address, query parameters and (multipart) body parts. */
public class RequestParams {
    private final String uri;
    private final List<KeyValue> queryParams = new ArrayList<KeyValue>();
    final List<KeyValue> bodyParams = new ArrayList<KeyValue>();
    boolean multipart;
    int connectTimeout;
    SSLSocketFactory sslSocketFactory;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new KeyValue(name, value));
    }

    public List<KeyValue> getQueryStringParams() {
        return queryParams;
    }

    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    /** Connect and read timeout in ms (0: the client's default). */
    public void setConnectTimeout(int connectTimeout) {
        // This stub uses it as the read timeout too, unlike xUtils, which has setReadTimeout.
        this.connectTimeout = connectTimeout;
    }

    /** The socket factory of an https request (with the platform's trust manager). */
    public void setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
    }

    /** A body part: a file ({@link File}) or a text. */
    public void addBodyParameter(String name, Object value) {
        bodyParams.add(new KeyValue(name, value));
    }
}
