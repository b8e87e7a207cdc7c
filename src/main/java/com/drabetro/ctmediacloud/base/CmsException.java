package com.drabetro.ctmediacloud.base;

/**
 * The CMS server's refusal of a request: its answer said {@code "state": false}, with this error text.
 */
public class CmsException extends RuntimeException {
    private final String info;

    public CmsException(String info) {
        // Passing info to super as well makes getMessage return the same text, for code that reads
        // only the message.
        super(info);
        this.info = info;
    }

    public String getInfo() {
        return info;
    }

    /** The cause to report: this refusal itself. */
    public Throwable getThrowable() {
        return this;
    }
}
