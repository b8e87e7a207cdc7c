package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

/**
 * Stand-in for the Tencent X5 (TBS) web view's resource answer (the X5 SDK is not served by any registry): what a
 * page's intercepted request is answered with.
 */
public class WebResourceResponse {
    /**
     * Unlike X5's class, no getters expose these values.
     */
    private final String mimeType;
    private final String encoding;
    private final InputStream data;

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
    }
}
