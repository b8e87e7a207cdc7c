/*
 * Checks that WebResManager downloads the article's scripts and stylesheet from the recording
 * server into files/WebRes and later serves them to the page by URL. The test registers answers
 * for four paths and calls init. It waits until the CSS file exists and then asks for responses. A
 * query string such as ?v=3 does not stop a match, the mime type follows the file's extension, and
 * a file that was never downloaded gives null.
 */
package com.drabetro.cloud.helpers;

import android.content.Context;
import android.webkit.WebResourceResponse;

import com.drabetro.cloud.RecordingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;

import static com.drabetro.cloud.CmsScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class WebResManagerTest {
    @Test
    public void downloadsTheArticleScriptsAndServesThemToThePage() throws Exception {
        RecordingServer server = RecordingServer.get();
        server.answer("/assets/v2/js/jquery.js", "/* jquery */");
        server.answer("/sdk/v2/mc.js", "/* mc */");
        server.answer("/assets/v2/output/article_v5.min.js", "/* article */");
        server.answer("/assets/v2/output/article_v5.min.css", "body{}");
        Context app = RuntimeEnvironment.getApplication();
        WebResManager.init(app);
        await(() -> new File(app.getFilesDir(), "WebRes/article_v5.min.css").exists());

        String host = System.getProperty("webres.server").replace("/v2/", "");
        WebResourceResponse script = WebResManager.getWebResponse(app, host + "/sdk/v2/mc.js?v=3");
        assertEquals("text/javascript", script.getMimeType());
        assertEquals("/* mc */", new String(script.getData().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals("text/css", WebResManager.getWebResponse(app, host + "/assets/v2/output/article_v5.min.css").getMimeType());
        assertNull(WebResManager.getWebResponse(app, host + "/assets/v2/js/other.js"));
    }
}
