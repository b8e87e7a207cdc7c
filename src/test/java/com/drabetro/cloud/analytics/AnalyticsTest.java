/*
 * Robolectric tests of two analytics helpers against a shared recording server. The behaviour
 * logger holds log lines and posts them together. The file uploader sends a signed multipart
 * request, reports progress and returns the resulting file through a callback.
 */
package com.drabetro.cloud.analytics;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.drabetro.cloud.RecordingServer;
import com.drabetro.cloud.entities.FileEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.drabetro.cloud.CmsScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void tenLogLinesArePostedAsOneBatch() throws Exception {
        RecordingServer server = RecordingServer.get();
        for (int i = 1; i <= 10; i++) {
            // Before each call nothing has been posted yet. The first nine lines are held back,
            // and after the tenth exactly one post arrives.
            assertTrue(server.on("/log").isEmpty());
            BehaviorLogger.getInstance().logContent(app, "share", "" + i, "10034", "http://127.0.0.1/n/" + i + "?q=\"赣\"", "", 1, null);
        }
        await(() -> server.on("/log").size() == 1);
        String body = server.on("/log").get(0).bodyText();
        // The body is a content= form field whose URL-decoded value joins the lines with a literal
        // separator. The split pattern escapes that separator's dollar signs.
        String[] lines = URLDecoder.decode(body.substring("content=".length()), "UTF-8").split("\\$drabetro\\$");
        assertEquals(10, lines.length);
        // Lines keep call order, so the tenth line has content_id 10 and module news. The quotes
        // and non-ASCII text in its URL survive encoding.
        assertEquals("10", JSON.parseObject(lines[9]).getString("content_id"));
        assertEquals("news", JSON.parseObject(lines[9]).getString("module"));
        assertEquals("http://127.0.0.1/n/10?q=\"赣\"", JSON.parseObject(lines[9]).getString("url"));
    }

    @Test
    public void anUploadIsSignedAndItsFileReachesTheCallback() throws Exception {
        RecordingServer server = RecordingServer.get();
        // A canned success answer whose common url and file_identifier the uploader turns into the
        // FileEntity.
        server.answer("/v2/upload", "{\"state\":true,\"data\":{\"common\":{\"url\":\"http://127.0.0.1/f/photo.jpg\","
                + "\"file_identifier\":\"photo-1\"}}}");
        File photo = new File(app.getFilesDir(), "photo.jpg");
        Files.write(photo.toPath(), "JPEG".getBytes(StandardCharsets.UTF_8));
        FileEntity[] uploaded = new FileEntity[1];
        // Single-element arrays let the anonymous callback store values that the test reads
        // afterwards.
        long[] progress = new long[2];
        FileUploader.upload(app, "image", "photo-1", photo.getPath(), false, new FileUploader.UploadCallback() {
            @Override
            public void onSuccess2(FileEntity fileEntity) {
                uploaded[0] = fileEntity;
            }

            @Override
            public void onProgress(long total, long current, boolean isUploading, String path) {
                progress[0] = total;
                progress[1] = current;
            }

            @Override
            public void onFailure() {
            }
        }, 3);
        await(() -> uploaded[0] != null);
        assertEquals("http://127.0.0.1/f/photo.jpg", uploaded[0].getUrl());
        // The last progress call reports current equal to total.
        assertEquals(progress[0], progress[1]);

        RecordingServer.Request request = server.on("/v2/upload").get(0);
        Uri query = Uri.parse("?" + request.query);
        // The final upload argument 3 comes back in the query as modules=common:3.
        assertEquals("common:3", query.getQueryParameter("modules"));
        // The sign is checked only for its shape: 32 lowercase hex characters.
        assertTrue(query.getQueryParameter("sign").matches("[0-9a-f]{32}"));
        assertTrue(request.bodyText().contains("filename=\"photo.jpg\"") && request.bodyText().contains("JPEG"));
    }
}
