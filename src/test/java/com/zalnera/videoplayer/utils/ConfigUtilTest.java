/*
 * Serves a JSON config, has ConfigUtil.downloadConfig fetch it with platform and channel query
 * parameters, and checks that each getter reads its value back and that globalConfig.txt holds
 * what was stored.
 */
package com.zalnera.videoplayer.utils;

import android.content.Context;
import android.net.Uri;

import com.zalnera.videoplayer.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfigUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void downloadConfigStoresTheFetchedConfigAndTheGettersReadItBack() throws Exception {
        try (LocalServer server = new LocalServer()) {
            // The fields map to the getters below: p2p.3gnetmode to get3GP2pNetMode, p2p.Duration
            // to getDuration, then dmc_status, http_timeout, epgservices and vas_abtest.
            server.answer("/config", "{\"p2p\":{\"3gnetmode\":2,\"Duration\":120},\"dmc_status\":1,"
                    + "\"http_timeout\":9,\"vas_abtest\":\"c\",\"epgservices\":[\"http://epg.example/a\"]}");

            // The getters below are read without waiting, so this call is expected to have fetched
            // and stored the config by the time it returns.
            ConfigUtil.downloadConfig(context, server.url("/config"), "aph", "3033");

            Uri request = Uri.parse(server.await("/config").uri);
            assertEquals("aph", request.getQueryParameter("platform"));
            assertEquals("3033", request.getQueryParameter("channel"));
            assertEquals(2, ConfigUtil.get3GP2pNetMode(context));
            assertEquals(120, ConfigUtil.getDuration(context));
            assertEquals(1, ConfigUtil.getDMCStatus(context));
            assertEquals(9, ConfigUtil.getHttpTimeout(context));
            assertArrayEquals(new String[]{"http://epg.example/a"}, ConfigUtil.getEpgUrls(context));
            // an A/B group "c" from the server is stored as "a"
            assertEquals("a", ConfigUtil.getVasABTest(context));
            // openFileInput reads from the app's private files directory, and the stored text must
            // already hold the rewritten vas_abtest "a" rather than the served "c".
            try (FileInputStream in = context.openFileInput("globalConfig.txt")) {
                String stored = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(stored, stored.contains("\"Duration\":120") && stored.contains("\"vas_abtest\":\"a\""));
            }
        }
    }
}
