/*
 * Robolectric tests for the download manager, each run inside a DownloadFixture that serves byte
 * arrays at local URLs, records listener callbacks and the ranges requested, and provides waitFor
 * polling. Tasks go through add, pause, resume, delete, refusal, failure, duplicate titles and
 * network loss and return. Checks cover callback order, the stored row's control value and the
 * file bytes on disk. Two tests call the database helpers directly, without a fixture: one covers
 * the uuid round trip and missing-video lookup, the other the schema upgrade.
 */
package com.zalnera.download.extend;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalnera.download.database.DBOpenHelper;
import com.zalnera.download.database.DownloadDatabaseHelper;
import com.zalnera.download.provider.DownloadHelper;
import com.zalnera.download.provider.DownloadInfo;
import com.zalnera.sdk.PPTVSdkMgr;
import com.zalnera.sdk.SdkScreen;
import com.zalnera.streamingsdk.PPStreamingSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static com.zalnera.download.extend.DownloadFixture.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    /**
     * The served URL goes into channelPlaycode, and the mp4 mime type is what the tests rely on
     * for the ".mp4" file names checked later.
     */
    private static DownloadInfo video(String title, String url) {
        DownloadInfo info = new DownloadInfo();
        info.mTitle = title;
        info.channelPlaycode = url;
        info.mMimeType = "video/mp4";
        return info;
    }

    @Test
    public void downloadsAPlayStringsStreamToDiskAndMarksItsRowDone() throws Exception {
        try (DownloadFixture d = new DownloadFixture()) {
            byte[] data = DownloadFixture.bytes(20000);
            DownloadInfo info = new DownloadInfo();
            // The play info is set only around addTask and reset in finally, so later tests never
            // see BOXPLAY even if the wait fails.
            PPStreamingSDK.setPlayInfo(SdkScreen.BOXPLAY);
            try {
                PPTVSdkMgr.getInstance().addTask(d.app, info, d.listener,
                        SdkScreen.playString(d.serve("/v/news.mp4", data)), true);
                waitFor("success", () -> !d.only("onSuccess").isEmpty());
            } finally {
                PPStreamingSDK.setPlayInfo(null);
            }

            // addTask writes the assigned row id back into info.
            int id = info.mId;
            assertEquals(Arrays.asList("onTaskAdd"), d.only("onTaskAdd"));
            List<String> run = d.only("onStart", "onProgress", "onSuccess");
            assertEquals("onStart [" + id + "]", run.get(0));
            // onProgress may fire any number of times, so only the ends are pinned: onStart first,
            // then a final onProgress, then onSuccess.
            assertEquals("onProgress [" + id + "]", run.get(run.size() - 2));
            assertEquals("onSuccess [" + id + "]", run.get(run.size() - 1));
            DownloadInfo row = DownloadHelper.getTask(d.app, id);
            // A finished row holds control 3, where the paused rows in later tests hold 2. info
            // had no title set, so "Film" must come from the play request.
            assertEquals(3, row.mControl);
            assertEquals("Film", row.mTitle);
            assertEquals(20000, row.mCurrentBytes);
            assertTrue(row.mFileName.endsWith(".mp4"));
            assertArrayEquals(data, Files.readAllBytes(new File(row.mFileName).toPath()));
            assertEquals(1, d.manager.getFinishedTasks(null).size());
        }
    }

    @Test
    public void pausesResumesAndDeletesATask() throws Exception {
        try (DownloadFixture d = new DownloadFixture()) {
            // At 400000 bytes the transfer is still running when the pause lands, so the resume
            // has a real offset to continue from.
            byte[] data = DownloadFixture.bytes(400000);
            DownloadInfo info = video("film", d.serve("/v/film.mp4", data));
            d.manager.addTask(info, d.listener, true);
            waitFor("progress", () -> info.mCurrentBytes > 0);

            d.manager.pauseTask(info.mId, true);
            waitFor("pause", () -> !d.only("onPause").isEmpty());
            long paused = info.mCurrentBytes;
            assertEquals(2, DownloadHelper.getDownloadControl(d.app, info.mId));

            d.manager.resumeTask(info.mId);
            waitFor("success", () -> !d.only("onSuccess").isEmpty());
            // The first request carries no range, recorded as "-". The resumed one starts at
            // exactly the byte count reached at pause, and the file must still match the source
            // byte for byte.
            assertEquals(Arrays.asList("-", "bytes=" + paused + "-"),
                    d.ranges);
            assertArrayEquals(data, Files.readAllBytes(new File(info.mFileName).toPath()));

            DownloadInfo second = video("film2", d.serve("/v/film2.mp4", data));
            d.manager.addTask(second, d.listener, true);
            waitFor("progress", () -> second.mCurrentBytes > 0);
            // A running download writes to the file name plus ".pdd". Deleting the task must
            // remove both the row and this partial file.
            File partial = new File(second.mFileName + ".pdd");
            assertTrue(partial.exists());
            d.manager.deleteTask(second.mId, true);
            waitFor("delete", () -> d.only("onDelete").contains("onDelete [" + second.mId + "]"));
            assertNull(DownloadHelper.getTask(d.app, second.mId));
            // The file is checked after a short sleep because its removal may lag the onDelete
            // callback.
            Thread.sleep(100);
            assertFalse(partial.exists());
        }
    }

    @Test
    public void aRefusedOrFailingTaskIsReportedToItsListener() throws Exception {
        try (DownloadFixture d = new DownloadFixture()) {
            ConnectivityManager cm = (ConnectivityManager) d.app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            // With no active network, addTask is refused at once: onFailure carries id 0 and code
            // 111, and no row is stored.
            shadowOf(cm).setActiveNetworkInfo(null);
            d.manager.addTask(video("news", d.serve("/v/news.mp4", DownloadFixture.bytes(100))), d.listener, true);
            waitFor("failure", () -> !d.only("onFailure").isEmpty());
            assertEquals(Arrays.asList("onFailure [0, 111]"), d.only("onFailure"));
            assertEquals(0, DownloadHelper.getAllTasks(d.app).size());

            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // Renaming the path to "gone" points at an address the fixture never served. That
            // failure carries the task's own id with code 0 and leaves the row paused with control
            // 2.
            DownloadInfo missing = video("gone", d.serve("/v/ok.mp4", new byte[1]).replace("ok", "gone"));
            d.manager.addTask(missing, d.listener, true);
            waitFor("pause", () -> !d.only("onPause").isEmpty());
            assertEquals(Arrays.asList("onFailure [0, 111]", "onFailure [" + missing.mId + ", 0]"), d.only("onFailure"));
            assertEquals(2, DownloadHelper.getDownloadControl(d.app, missing.mId));
        }
    }

    @Test
    public void tasksOfTheSameTitleKeepTheirOwnFiles() throws Exception {
        try (DownloadFixture d = new DownloadFixture()) {
            byte[] data = DownloadFixture.bytes(100000);
            DownloadInfo first = video("news", d.serve("/v/a.mp4", data));
            DownloadInfo second = video("news", d.serve("/v/b.mp4", data));
            d.manager.addTask(first, d.listener, true);
            waitFor("progress", () -> first.mCurrentBytes > 0);
            // The second task is added while the first is still running, so both share the title
            // "news" at the same time.
            d.manager.addTask(second, d.listener, true);
            waitFor("success", () -> d.only("onSuccess").size() == 2);
            // The clash is resolved by a "(1)" suffix before the extension, and each file still
            // holds the full data.
            assertTrue(second.mFileName, second.mFileName.endsWith("(1).mp4"));
            assertArrayEquals(data, Files.readAllBytes(new File(first.mFileName).toPath()));
            assertArrayEquals(data, Files.readAllBytes(new File(second.mFileName).toPath()));
        }
    }

    @Test
    public void aTaskKeepsItsOwnUuidAndAVideoWithoutATaskHasNoId() {
        Context app = RuntimeEnvironment.getApplication();
        DownloadInfo task = video("own", "http://127.0.0.1/own.mp4");
        task.uuid = "u-1";
        // The row is inserted directly. getTask must return the caller's uuid rather than one it
        // generates.
        long id = DownloadHelper.insertDownload(app, task);
        assertEquals("u-1", DownloadHelper.getTask(app, (int) id).uuid);
        // A video with no matching task yields -1, not 0 or an exception.
        assertEquals(-1, DownloadHelper.getDownloadIDByVideo(app, "http://127.0.0.1/none.mp4", 99));
    }

    @Test
    public void anOlderDatabaseGetsTheColumnsTasksAreReadWith() {
        // An in-memory database with the old three-column table. Upgrading it from version 626
        // must add the columns that task reads use.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE downloads(_id INTEGER PRIMARY KEY, title TEXT, location_code TEXT)");
        DownloadDatabaseHelper.onUpgrade(db, 626, DBOpenHelper.DB_VERSION);
        Cursor c = db.query("downloads", null, null, null, null, null, null);
        assertTrue(Arrays.asList(c.getColumnNames()).containsAll(Arrays.asList("read", "cid", "ppType")));
        c.close();
    }

    @Test
    public void losingTheNetworkPausesAllAndWifiResumesThem() throws Exception {
        try (DownloadFixture d = new DownloadFixture()) {
            // At 1500000 bytes the download is still in progress when the network drops, so a
            // pause and a later resume both happen.
            byte[] data = DownloadFixture.bytes(1500000);
            DownloadInfo info = video("live", d.serve("/v/live.mp4", data));
            d.manager.addTask(info, d.listener, true);
            NotificationManager nm = (NotificationManager) d.app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            waitFor("notification", () -> !shadowOf(nm).getAllNotifications().isEmpty());
            assertEquals("live", shadowOf(nm.getActiveNotifications()[0].getNotification()).getContentTitle());
            // The progress notification shows the task title and posts on the "pptv_download"
            // channel.
            assertEquals("pptv_download", nm.getActiveNotifications()[0].getNotification().getChannelId());

            ConnectivityManager cm = (ConnectivityManager) d.app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(null);
            // Changing the shadow's network state alone is not enough; the broadcast is what makes
            // the receivers act.
            d.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            waitFor("pause", () -> !d.only("onPause").isEmpty());

            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            d.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            waitFor("success", () -> !d.only("onSuccess").isEmpty());
            // Exactly two requests are expected: the first download and the resume after Wi-Fi
            // returns.
            assertEquals(2, d.ranges.size());
            assertArrayEquals(data, Files.readAllBytes(new File(info.mFileName).toPath()));
        }
    }
}
