package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import yugan.jxtvcn.jxntv.R;

/**
 * The state of a screen's content load, laid over the content: loading (a progress wheel; the state it starts
 * in, shown unless the layout hides the view), failed (a text that retries on a tap through the
 * {@link FailedClickListener}), empty, or gone once loaded.
 * The calls are {@link #startLoading}, {@link #stopLoading}, {@link #showLoadFailed} and {@link #showEmpty}; the
 * app's screens that name the same calls otherwise (showLoading, hideLoading, loadSuccess, showFailed,
 * loadFailed, showFailedView, showFailure, showNoData, showEmptyView, loadEmpty, OnFailedClickListener) are
 * pointed at these.
 */
public class LoadingView extends FrameLayout {
    private final ProgressBar progressBar;
    private final TextView stateText;
    private FailedClickListener failedClickListener;
    private boolean failed;
    private boolean isLoading;

    public interface FailedClickListener {
        void onFailedClick();
    }

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        stateText = new TextView(context);
        stateText.setGravity(Gravity.CENTER);
        addView(stateText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stateText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps count only in the failed state. Empty shows the same text view but does not
                // retry.
                if (failed && failedClickListener != null) {
                    // The wheel is shown before the callback, so the owner's retry starts in the
                    // loading state.
                    show(true, 0);
                    failedClickListener.onFailedClick();
                }
            }
        });
        // show forces the view visible, so the layout's own visibility is saved and restored. A
        // view the layout hides stays hidden until a call shows it.
        int visibility = getVisibility(); // the layout's
        show(true, 0);
        setVisibility(visibility);
    }

    public void setFailedClickListener(FailedClickListener listener) {
        failedClickListener = listener;
    }

    public void startLoading() {
        // show resets isLoading, so the flag must be set after it; swapping the two lines leaves
        // it false.
        show(true, 0);
        isLoading = true;
    }

    public void stopLoading() {
        // Hides the whole view, wheel and text alike.
        setVisibility(GONE);
        isLoading = false;
    }

    public void showLoadFailed() {
        show(false, R.string.load_failed_please_retry);
    }

    public void showEmpty() {
        show(false, R.string.loading_no_data);
    }

    /** As {@link #showEmpty()}, with the screen's own text. */
    public void showEmpty(int textRes) {
        // A 0 here keeps the previous text. Passing the load-failed text makes the view behave as
        // failed, taps included.
        show(false, textRes);
    }

    /** Puts the progress wheel {@code top} pixels below the view's top edge (instead of its centre). */
    public void setProgressBarLayout(int top) {
        // The new params replace the centre gravity; the wheel stays centred horizontally only.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = top;
        progressBar.setLayoutParams(params);
    }

    /**
     * Whether the owner's request is under way: from {@link #startLoading} (or {@link #setIsLoading}) until
     * {@link #stopLoading}, {@link #showLoadFailed} or {@link #showEmpty}; the loading state the view starts in and
     * a retry tap show the wheel without it, so the owner's load runs.
     */
    public boolean isLoading() {
        return isLoading;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    private void show(boolean loading, int text) {
        // Every state change clears the request flag; only startLoading and setIsLoading set it.
        isLoading = false;
        setVisibility(VISIBLE);
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        stateText.setVisibility(loading ? GONE : VISIBLE);
        // The failed state is told only by the text resource, so it depends on that exact id.
        failed = text == R.string.load_failed_please_retry;
        // With 0 the text view keeps its old text while the wheel shows.
        if (text != 0) {
            stateText.setText(text);
        }
    }
}
