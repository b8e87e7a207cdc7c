package com.drabetro.cloud;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.ctmediacloud.CTMediaCloudRequest;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import cmsserver.CmsServer;
import yugan.jxtvcn.jxntv.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * For screen tests against the replacement CMS server: starts it with the test's records and points the app's
 * content client at it, lets the main looper run until the screen shows what is awaited, pulls a refresh layout
 * as a finger does, taps a view, finds a shown text.
 */
public final class CmsScreens {
    private CmsScreens() {
    }

    /**
     * The server has to be running before the content client is set up, since the client is given
     * the server's URL. The site id and app key come from the app's own resources.
     */
    public static CmsServer startServer(String data, int port) throws IOException {
        CmsServer server = CmsServer.start(data, port);
        Context app = RuntimeEnvironment.getApplication();
        CTMediaCloudRequest.getInstance().init(server.url(), app.getResources().getInteger(R.integer.cms_site_id),
                app.getString(R.string.cms_app_key));
        return server;
    }

    /**
     * Polls for up to 10 s of wall-clock time. Each round moves the main looper on by 20 ms of its
     * clock and sleeps 10 ms of real time, so network threads can post their results back. A
     * timeout or an interrupt ends the test with an AssertionError.
     */
    public static void await(BooleanSupplier shown) {
        long end = System.currentTimeMillis() + 10000;
        while (!shown.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the screen did not show what was awaited");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs 50 ms more after the condition holds, so work posted by the awaited change also
        // settles before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** A finger drag over the view, down (dy > 0) from near its top or up from near its bottom. */
    public static void pull(View view, float dy) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // Starts 5 px inside the edge the drag moves away from.
        float y = dy > 0 ? 5 : view.getHeight() - 5;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves of a quarter of dy each, 10 ms apart. For example, dy -300 on a 1000 px view
        // goes 995, 920, 845, 770, 695, then lifts at 695 at 50 ms.
        for (int step = 1; step <= 4; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, x, y + dy * step / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** A finger's tap on the view: its nearest clickable ancestor (or itself) is clicked. */
    public static void tap(View view) {
        // Expects a clickable view somewhere on the path up. Climbing past the root throws.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The shown TextView with this text under {@code view}, or null. */
    public static TextView findText(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree. The match is on the whole text, and
        // the first hit in depth-first order is returned.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
