package com.drabetro.cloud.entities;

/** An answer to the web page's JS SDK: the command it answers and the command's data. */
public class JsSdkEntity<T> {
    private String method;
    /**
     * Its type depends on method, e.g. a JsSdkLocationEntity for locationGetInfo.
     */
    private T data;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
