package com.drabetro.cloud.blackvideoList.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.views.TitleView;
import com.zt.player.ListIjkVideoView;

import yugan.jxtvcn.jxntv.R;

/**
 * The TV replay's player (the list player of com.zt.player): {@link #changeVideoPath} plays a programme; its
 * full-screen button goes to the screen's listener ({@link #setOnScreenClickListener}), and back leaves full
 * screen (through {@link #setOnBackClickListener}'s listener when set) or closes the screen. In full screen the
 * programme's title shows over the picture instead of the screen's title bar. It has no tiny window.
 */
public class DateListVideoView extends ListIjkVideoView {
    private OnClickListener screenClickListener;
    private OnClickListener backClickListener;
    private TextView titleText;

    public DateListVideoView(Context context) {
        this(context, null);
    }

    public DateListVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        titleText.setVisibility(GONE);
        // Laid over the player, full width at the top, and hidden until full screen.
        addView(titleText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public boolean isTinyWindow() {
        return false;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setOnScreenClickListener(OnClickListener listener) {
        screenClickListener = listener;
    }

    public void setOnBackClickListener(OnClickListener listener) {
        backClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The full-screen button goes to the screen's listener when one is set. Every other click,
        // or this one with no listener, goes to the player.
        if (v.getId() == R.id.fullscreen && screenClickListener != null) {
            screenClickListener.onClick(v);
        } else {
            super.onClick(v);
        }
    }

    /** Leaves full screen. */
    public void handleBackBtnClick() {
        // Does nothing outside full screen.
        if (isFullScreen) {
            handleFullScreenBtnClick();
        }
    }

    /** Plays {@code url} instead of the programme playing (none: stops). */
    public void changeVideoPath(String url) {
        // The old programme is stopped and freed first, so only one ever plays.
        onDestroy();
        setVideoPath(url);
        // A null url leaves the player freed and starts nothing.
        if (url != null) {
            handleStartBtnClick();
        }
    }

    /** Back: leaves full screen, else closes the screen. */
    public void onBackPressed() {
        if (isFullScreen) {
            if (backClickListener != null) {
                backClickListener.onClick(this);
            } else {
                handleBackBtnClick();
            }
            return;
        }
        Context context = getContext();
        // A view's context may be a wrapper, such as a themed one, so it is unwrapped until an
        // Activity is found. If none is found, nothing closes.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /** Stops and frees the player. */
    public void clearCacheData() {
        onDestroy();
    }

    public void updateTitle(TitleView titleView, boolean fullScreen, String title) {
        // Swaps the two titles: the screen's title bar outside full screen, and the programme's
        // title over the picture inside it.
        titleView.setVisibility(fullScreen ? GONE : VISIBLE);
        titleText.setText(title);
        titleText.setVisibility(fullScreen ? VISIBLE : GONE);
    }
}
