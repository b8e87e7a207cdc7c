/*
 * Tests the AnalyticsReporter singleton. Reported events are kept in CacheDao, then uploaded in
 * one signed batch to a collect URL named by the launch endpoint, and the cache is cleared on
 * success. When an upload is refused, the events stay until a later timer tick succeeds. Setup
 * points the analytics.launch property at the shared recording server, makes the Rx computation
 * scheduler a TestScheduler and the IO scheduler immediate, and stops any running upload. Teardown
 * stops uploading again and restores the hooks and the property.
 */
package com.drabetro.cloud.gservice;

import android.net.Uri;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.cmstopcloud.librarys.utils.MD5;
import com.drabetro.cloud.RecordingServer;
import com.drabetro.cloud.gservice.db.CacheDao;
import com.drabetro.cloud.gservice.utils.AnalyticsReporter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsReporterTest {
    private final TestScheduler clock = new TestScheduler();
    private RecordingServer server;

    @Before
    public void pointAtTheTestServer() throws Exception {
        server = RecordingServer.get();
        String host = System.getProperty("api.server").replace("/v2/", "");
        System.setProperty("analytics.launch", host + "/launch");
        server.answer("/launch", "{\"analysis_url\":\"" + host + "/collect\"}");
        // the 3-minute timer runs on the test's clock; requests run where they are made
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        // The singleton may still have an upload running from earlier use, so it is stopped before
        // this test's hooks take effect.
        AnalyticsReporter.getInstance().stopUpload();
    }

    @After
    public void reset() {
        AnalyticsReporter.getInstance().stopUpload();
        RxJavaHooks.reset();
        System.setProperty("analytics.launch", "http://127.0.0.1:9/launch");
    }

    /**
     * Reports one event of each kind: a page visit, a share, a search with a hit, and a custom
     * event. The batch assertions read them back by index in this order.
     */
    private void report() {
        AnalyticsReporter reporter = AnalyticsReporter.getInstance();
        reporter.reportPage("home/news", false);
        reporter.reportShare("DetailActivity", "好新闻", "微信", "http://127.0.0.1/n/1", "c1");
        reporter.reportSearch("南昌", "新闻搜索", true);
        reporter.reportEvent("社保查询");
    }

    /**
     * triggerActions runs only the actions already due on the test clock, without moving time
     * forward. The main looper is then idled three times so the chained work it posts can finish.
     */
    private void upload() {
        clock.triggerActions();
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void eventsAreSavedThenUploadedInOneSignedBatchAndCleared() throws Exception {
        server.answer("/collect", "{\"code\":0}");
        // RecordingServer.get() returns a shared server that may already hold /collect requests,
        // so the test counts them first and expects exactly one more.
        int batches = server.on("/collect").size();
        report();
        assertEquals(4, CacheDao.getInstance().queryAll().size());
        upload();

        List<RecordingServer.Request> sent = server.on("/collect");
        assertEquals(batches + 1, sent.size());
        // The recorded query has no leading "?", and adding one lets Uri.parse read its
        // parameters.
        Uri batch = Uri.parse("?" + sent.get(sent.size() - 1).query);
        String key = batch.getQueryParameter("key");
        assertTrue(key.startsWith("10034_"));
        // The sign is the MD5 of the key followed by "_jxntv-collect-token", and the key begins
        // with "10034_".
        assertEquals(MD5.md5(key + "_jxntv-collect-token"), batch.getQueryParameter("sign"));
        JSONArray events = JSON.parseArray(batch.getQueryParameter("data"));
        assertEquals(4, events.size());
        assertEquals("visit", events.getJSONObject(0).getString("action"));
        assertEquals("home/news", events.getJSONObject(0).getString("path"));
        assertEquals("微信", events.getJSONObject(1).getString("channel"));
        // The search was reported with true, which is sent as hit "1".
        assertEquals("1", events.getJSONObject(2).getString("hit"));
        assertEquals("社保查询", events.getJSONObject(3).getString("name"));
        assertEquals(0, CacheDao.getInstance().queryAll().size());
    }

    @Test
    public void nothingIsLostWhenTheUploadIsRefused() {
        server.answer("/collect", "{\"code\":500}");
        report();
        upload();
        // After the code 500 reply, all four events are still in the cache.
        assertTrue(server.on("/collect").size() > 0);
        assertEquals(4, CacheDao.getInstance().queryAll().size());

        server.answer("/collect", "{\"code\":0}");
        // Moving the test clock forward three minutes fires the next upload tick. Now that the
        // server answers code 0, the cache is emptied.
        clock.advanceTimeBy(3, java.util.concurrent.TimeUnit.MINUTES);
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, CacheDao.getInstance().queryAll().size());
    }
}
