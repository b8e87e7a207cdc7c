package com.drabetro.ctmediacloud.base;

import android.content.Context;

import rx.Subscriber;

/**
 * Receives the answer of a CMS request, whatever became of the screen that made it: {@link #onSuccess} with the
 * parsed data, or {@link #onFailure} with the reason (the server's error text, or the failed call's message).
 */
public abstract class CmsBackgroundSubscriber<T> extends Subscriber<T> {
    protected final Context context;

    public CmsBackgroundSubscriber(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(T result);

    public abstract void onFailure(String reason);

    @Override
    public void onNext(T result) {
        onSuccess(result);
    }

    @Override
    public void onError(Throwable e) {
        // reason is null when a failure other than CmsException carries no message.
        onFailure(e instanceof CmsException ? ((CmsException) e).getInfo() : e.getMessage());
    }

    /**
     * Nothing to do here: each answer has already arrived through onNext or onError.
     */
    @Override
    public void onCompleted() {
    }
}
