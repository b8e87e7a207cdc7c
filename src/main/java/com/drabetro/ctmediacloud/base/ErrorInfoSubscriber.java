package com.drabetro.ctmediacloud.base;

import android.content.Context;

import rx.Subscriber;

/**
 * Receives the answer of a CMS request whose caller reads the error itself: {@link #onFailure} gets the
 * {@link CmsException} (with the server's error text) or the failed call's exception.
 */
public abstract class ErrorInfoSubscriber<T> extends Subscriber<T> {
    public ErrorInfoSubscriber(Context context) {
    }

    public abstract void onSuccess(T result);

    public abstract void onFailure(Throwable e);

    @Override
    public void onNext(T result) {
        onSuccess(result);
    }

    @Override
    public void onError(Throwable e) {
        // The throwable is passed on unchanged, so the caller can test for CmsException and read
        // getInfo.
        onFailure(e);
    }

    @Override
    public void onCompleted() {
    }
}
