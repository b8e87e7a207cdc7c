package com.drabetro.ctmediacloud.base;

import android.app.Activity;
import android.content.Context;

/**
 * Receives the answer of a CMS request made for a screen: as {@link CmsBackgroundSubscriber}, but the answer is
 * dropped once the screen (an Activity context) is finishing, so no callback touches a closed screen.
 */
public abstract class CmsSubscriber<T> extends CmsBackgroundSubscriber<T> {
    public CmsSubscriber(Context context) {
        super(context);
    }

    private boolean screenClosed() {
        // A context that is not an Activity never counts as closed, so its answers are always
        // delivered.
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    @Override
    public void onNext(T result) {
        if (!screenClosed()) {
            super.onNext(result);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (!screenClosed()) {
            super.onError(e);
        }
    }
}
