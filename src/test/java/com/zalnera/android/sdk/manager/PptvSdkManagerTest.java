/*
 * Robolectric tests that point the SDK's account login and a cached HTTP factory at a LocalServer
 * and record every callback as a string in one shared list. The login test checks the form POST,
 * that a successful answer is stored as the logged-in user, and that a nonzero errorCode reaches
 * loginFailure with its message and code. The cache test runs two factories over one cache
 * directory. The second is expected to report the cached answer at once and the fresh one
 * afterwards, and a later immediate download against the closed server to report failure. waitFor
 * from the download fixture idles the main looper while it polls the list.
 */
package com.zalnera.android.sdk.manager;

import android.app.Application;

import com.zalnera.account3rd.Account3rdListener;
import com.zalnera.android.sdk.passport.UserInfo;
import com.zalnera.android.sdk.passport.UserInfoFactory;
import com.zalnera.sdk.PPTVSdkMgr;
import com.zalnera.videoplayer.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.zalnera.download.extend.DownloadFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PptvSdkManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both listeners in each test append here, and the assertions compare the order of the
     * entries.
     */
    private final List<String> results = new ArrayList<>();

    @Test
    public void aPassportLoginSavesTheUserAndARefusalIsAFailure() throws Exception {
        Account3rdListener listener = new Account3rdListener() {
            @Override
            public void loginSuccess(UserInfo user) {
                results.add("loginSuccess " + user.username + " " + user.token);
            }

            @Override
            public void loginFailure(String message, int code) {
                results.add("loginFailure " + message + " " + code);
            }
        };
        try (LocalServer server = new LocalServer()) {
            server.answer("/v3/login/ex_login.do",
                    "{\"errorCode\":0,\"message\":\"ok\",\"result\":{\"username\":\"bob\",\"nickname\":\"Bob\",\"token\":\"tk\"}}");
            PPTVSdkMgr.getInstance().Account3rd_init(app);
            // server.url("") is the server's root; the login path is expected to be requested
            // relative to it, as the recorded request shows.
            PptvSdkManager.getInstance(app).setHost(server.url(""));
            PPTVSdkMgr.getInstance().Account3rd_login("bob", "secret", listener);
            waitFor("login", () -> !results.isEmpty());
            assertEquals("POST", server.requests.get(0).method);
            // The credentials are expected in a form-encoded POST body, not in the query string.
            assertEquals("username=bob&password=secret&format=json",
                    new String(server.requests.get(0).body, StandardCharsets.UTF_8));
            // Reading the stored user back through a new UserInfoFactory shows that the success
            // answer was saved, not only passed to the listener.
            assertEquals("tk", new UserInfoFactory(app).getLoginedUserInfo().token);

            // Answering the same path again replaces the response, so the second login meets
            // errorCode 3 and the listener gets "wrong password" with code 3.
            server.answer("/v3/login/ex_login.do", "{\"errorCode\":3,\"message\":\"wrong password\"}");
            PPTVSdkMgr.getInstance().Account3rd_login("bob", "guess", listener);
            waitFor("refusal", () -> results.size() == 2);
            assertEquals(Arrays.asList("loginSuccess bob tk", "loginFailure wrong password 3"), results);
        }
    }

    /** A GET whose answer is the text, cached in the directory. */
    static class TextFactory extends HttpFactoryBase<String> {
        final String url;

        TextFactory(String cacheDir, String url) {
            super(cacheDir);
            this.url = url;
        }

        @Override
        protected String createUri(Object... params) {
            return url;
        }

        @Override
        protected String analysisContent(InputStream in) throws IOException {
            // The whole response is read with the base class's stream2byte and decoded as UTF-8;
            // that string is what the handler then reports.
            return new String(stream2byte(in), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void servesTheCachedAnswerFirstWhenGivenACacheDirectory() throws Exception {
        HttpEventHandler<String> handler = new HttpEventHandler<String>() {
            @Override
            public void httpSucessHandler(String result) {
                results.add(result);
            }

            @Override
            public void httpFailHandler() {
                results.add("fail");
            }
        };
        // Giving both factories the same directory is what lets the second one find the first
        // answer.
        String cache = new File(app.getCacheDir(), "http").getPath();
        try (LocalServer server = new LocalServer()) {
            server.answer("/news", "first");
            TextFactory factory = new TextFactory(cache, server.url("/news"));
            factory.setHttpEventHandler(handler);
            factory.downloaDatas();
            waitFor("answer", () -> !results.isEmpty());

            server.answer("/news", "second");
            TextFactory again = new TextFactory(cache, server.url("/news"));
            again.setHttpEventHandler(handler);
            again.downloaDatas();
            // Checked straight after downloaDatas returns, with no looper idle, so the cached
            // "first" must already have been reported; the fresh "second" arrives only later.
            assertEquals(Arrays.asList("first", "first"), results);
            waitFor("answer", () -> results.size() == 3);
            assertEquals("second", results.get(2));

            // With the server closed, downloadImmediately is expected to report failure rather
            // than the cached text; the list is printed if it does not.
            server.close();
            again.downloadImmediately();
            waitFor("failure", () -> results.size() == 4);
            assertTrue(results.toString(), results.get(3).equals("fail"));
        }
    }
}
