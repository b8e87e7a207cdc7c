package com.ixraren.accountmanager.callback;

/**
 * Shows and hides the caller's own loading view while a request runs (instead of the default ProgressDialog).
 */
public interface ProgressListener {
    void showLoading();

    void hideLoading();
}
