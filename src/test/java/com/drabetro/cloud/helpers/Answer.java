package com.drabetro.cloud.helpers;

import com.drabetro.ctmediacloud.base.CmsSubscriber;

import org.robolectric.RuntimeEnvironment;

import static com.drabetro.cloud.CmsScreens.await;

/** The answer of one CMS request, as the helpers' callers receive it; {@link #get} waits for it. */
class Answer<T> extends CmsSubscriber<T> {
    T result;
    String failure;
    private boolean done;

    Answer() {
        super(RuntimeEnvironment.getApplication());
    }

    @Override
    public void onSuccess(T result) {
        this.result = result;
        done = true;
    }

    @Override
    public void onFailure(String reason) {
        failure = reason;
        done = true;
    }

    /**
     * Blocks through await until either callback has run.
     */
    T get() {
        await(() -> done);
        return result;
    }
}
