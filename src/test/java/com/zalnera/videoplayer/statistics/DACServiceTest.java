/*
 * Checks that DACService.upload POSTs its string as an application/octet-stream body and returns
 * true only for a served path, and that encryption and decryption round-trip text containing
 * non-ASCII characters.
 */
package com.zalnera.videoplayer.statistics;

import com.zalnera.videoplayer.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DACServiceTest {

    @Test
    public void uploadPostsTheDataAsOctetStream() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.answer("/upload", "");
            assertTrue(DACService.upload(server.url("/upload"), "A=3&VVID=v1"));
            LocalServer.Request request = server.await("/upload");
            assertEquals("POST", request.method);
            assertEquals("application/octet-stream", request.contentType);
            assertEquals("A=3&VVID=v1", new String(request.body, StandardCharsets.UTF_8));
            // /missing has no answer, so the server replies 404 and upload returns false.
            assertFalse(DACService.upload(server.url("/missing"), "x"));
        }
    }

    @Test
    public void encryptionRoundTrips() {
        // The Chinese characters check that multibyte text survives encryption and decryption
        // unchanged.
        String plain = "vvid=播放-1&ft=2";
        String secret = DACService.encryption(plain);
        assertNotEquals(plain, secret);
        assertEquals(plain, DACService.decryption(secret));
    }
}
