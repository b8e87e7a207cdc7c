/*
 * Checks that the tracker asks the CMS for a start statistic only when the app returns after a
 * long enough stay in the background. background pauses and stops the single screen, moves the
 * main looper's clock forward, then restarts and resumes it. A 10-second absence sends nothing,
 * while a 31-second one sends exactly one stat/start request of type start.
 */
package com.drabetro.cloud.helpers;

import android.os.Looper;

import com.drabetro.cloud.activities.ServerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import cmsserver.CmsServer;

import static com.drabetro.cloud.CmsScreens.await;
import static com.drabetro.cloud.CmsScreens.startServer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The app's lifecycle tracker, registered by its Application, on the clock of the test (its package instrumented). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.drabetro.cloud.helpers")
public class AppLifecycleTrackerTest {
    private CmsServer server;

    @Before
    public void startCms() throws Exception {
        server = startServer("{}", 0);
    }

    @After
    public void stopCms() {
        server.stop();
    }

    private static void background(ActivityController<ServerActivity> screen, long seconds) {
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        screen.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backInTheForegroundAfterThirtySecondsRequestsTheStartStatistic() throws Exception {
        ActivityController<ServerActivity> screen = Robolectric.buildActivity(ServerActivity.class).setup();
        background(screen, 10);
        // The short sleep and idle give any request from the 10-second absence time to arrive, so
        // the zero count is not read too early.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.requests("stat/start").size());

        background(screen, 31);
        await(() -> server.requests("stat/start").size() == 1);
        assertEquals("start", server.requests("stat/start").get(0).get("type"));
    }
}
