/*
 * Checks token login in PPTVSdkMgr against a LocalServer reached through the pptv.account.host
 * property. A zero errorCode stores the user and token in BipHelper and calls onSuccess, and a
 * non-zero one is passed to onFail with the server's message.
 */
package com.zalnera.sdk;

import com.zalnera.videoplayer.LocalServer;
import com.zalnera.videoplayer.interfaces.PPTVLoginListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.zalnera.download.extend.DownloadFixture.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PPTVSdkLoginTest {

    @Test
    public void aTokenLoginStoresTheUserOrReportsTheServersError() throws Exception {
        // Listener calls are recorded as strings and waited on, because the login answer arrives
        // asynchronously.
        List<String> results = new ArrayList<>();
        PPTVLoginListener listener = new PPTVLoginListener() {
            @Override
            public void onSuccess() {
                results.add("onSuccess");
            }

            @Override
            public void onFail(int errorCode, String desc) {
                results.add("onFail " + errorCode + " " + desc);
            }
        };
        try (LocalServer server = new LocalServer()) {
            System.setProperty("pptv.account.host", server.url(""));
            server.answer("/v3/query/accountinfo.do",
                    "{\"errorCode\":0,\"message\":\"ok\",\"result\":{\"username\":\"alice\",\"token\":\"t-1\"}}");
            PPTVSdkMgr.getInstance().login("alice", "t-1", listener);
            waitFor("login", () -> !results.isEmpty());
            assertEquals("alice", BipHelper.s_userName);
            assertEquals("t-1", BipHelper.s_userToken);
            // The account query carries username, token and format=json, in that order.
            assertEquals("/v3/query/accountinfo.do?username=alice&token=t-1&format=json", server.requests.get(0).uri);

            // Re-answering the same path makes the next login see errorCode 5, which reaches
            // onFail as "5 token expired".
            server.answer("/v3/query/accountinfo.do", "{\"errorCode\":5,\"message\":\"token expired\"}");
            PPTVSdkMgr.getInstance().login("alice", "old", listener);
            waitFor("refusal", () -> results.size() == 2);
            assertEquals(Arrays.asList("onSuccess", "onFail 5 token expired"), results);
        } finally {
            System.clearProperty("pptv.account.host");
        }
    }
}
