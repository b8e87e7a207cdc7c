/*
 * Runs AccountFacade against a local PassportServer that holds one account. setUp points three
 * system properties at the server URL before calling init, and tearDown clears them. Each request
 * answers asynchronously through the shared callback, which queues {json, code} pairs. answer()
 * pumps the main looper until a pair arrives, so each test makes one request, reads its answer,
 * and only then makes the next.
 */
package com.ixraren.account.net;

import android.content.Context;
import android.os.Looper;

import com.ixraren.accountmanager.callback.RequestCallback;
import com.ixraren.passport.PassportServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountFacadeTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Answers queue in arrival order and each answer() call takes exactly one, so an unread extra
     * answer would be consumed by the next assertion.
     */
    private final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<Object[]>();
    private final RequestCallback callback = (json, code) -> answers.add(new Object[]{json, code});
    private PassportServer server;

    @Before
    public void setUp() throws Exception {
        server = new PassportServer();
        server.addAccount("13800000001", "secret01");
        // Set before AccountFacade.init, which runs after them.
        for (String key : new String[]{"ixraren.passport", "ixraren.passport.register", "ixraren.billing"}) {
            System.setProperty(key, server.url());
        }
        // The last argument is false here; the disabled test calls init again with true and then
        // sees that nothing is sent.
        AccountFacade.init(context, "partner", 1, false);
    }

    @After
    public void tearDown() {
        server.stop();
        for (String key : new String[]{"ixraren.passport", "ixraren.passport.register", "ixraren.billing"}) {
            System.clearProperty(key);
        }
    }

    /** The next answer handed to the callback: {json, code}. */
    private Object[] answer() throws InterruptedException {
        // Runs up to 1000 rounds of idling the main looper and sleeping 10 ms, about 10 seconds in
        // total, because the reply may be posted from another thread.
        for (int i = 0; i < 1000 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Object[] answer = answers.poll();
        // Throws instead of returning null, so a missing callback fails with a clear message.
        if (answer == null) {
            throw new AssertionError("no answer reached the callback");
        }
        return answer;
    }

    /**
     * Returns the JSON half of the next answer and drops the code.
     */
    private JSONObject json() throws InterruptedException {
        return (JSONObject) answer()[0];
    }

    @Test
    public void loginAnswersWithTheServersVerdictOnThePassword() throws Exception {
        AccountFacade.login(context, "13800000001", "secret01", false, callback);
        JSONObject right = json();
        assertEquals("0", right.getString("errorCode"));
        assertEquals("13800000001", right.getJSONObject("result").getString("username"));

        // A wrong password answers errorCode "1".
        AccountFacade.login(context, "13800000001", "wrong01", false, callback);
        assertEquals("1", json().getString("errorCode"));
    }

    @Test
    public void registersByNameByPhoneCodeAndWithSource() throws Exception {
        AccountFacade.registerSimple(context, "13800000002", "secret02", null, "app", false, callback);
        assertEquals("0", json().getString("errorCode"));
        // Registering the same name a second time answers errorCode "2".
        AccountFacade.registerSimple(context, "13800000002", "secret02", null, "app", false, callback);
        assertEquals("2", json().getString("errorCode"));

        AccountFacade.sendRegisterCode(context, "13800000003", false, callback);
        assertEquals("0", json().getString("errorCode"));
        String code = server.sentCode("13800000003");
        // Chooses a code that is sure to differ from the one sent, using "111111" if the sent code
        // is "000000" and "000000" otherwise; the mismatch answers "3".
        AccountFacade.registerSimple(context, "13800000003", "secret03", "000000".equals(code) ? "111111" : "000000", "app", false, callback);
        assertEquals("3", json().getString("errorCode"));
        AccountFacade.registerSimple(context, "13800000003", "secret03", code, "app", false, callback);
        assertEquals("0", json().getString("errorCode"));

        // This call answers with code 1 and sets account_status to true in the account_status_info
        // preferences.
        AccountFacade.registerWithSource(context, "13800000003", "secret03", "app", false, callback);
        Object[] login = answer();
        assertEquals("0", ((JSONObject) login[0]).getString("errorCode"));
        assertEquals(1, login[1]);
        assertTrue(context.getSharedPreferences("account_status_info", 0).getBoolean("account_status", false));
        // the session cookie of that login goes with the next request
        AccountFacade.getUserInfo(context, "13800000003", "1", false, callback);
        assertTrue(json().getJSONObject("result").getBoolean("exist"));
        // The last request the server recorded carried the PPName cookie set by that login.
        assertTrue(server.requests.get(server.requests.size() - 1).contains("PPName=13800000003"));
    }

    @Test
    public void queriesBillingAndLoginNames() throws Exception {
        AccountFacade.queryAccount(context, "13800000001", "token", false, callback);
        // A fresh account starts at balance 0 until setBalance changes it.
        assertEquals(0, json().getJSONObject("result").getInt("balance"));
        server.setBalance("13800000001", 30);
        AccountFacade.queryAccount(context, "13800000001", "token", false, callback);
        assertEquals(30, json().getJSONObject("result").getInt("balance"));

        AccountFacade.getUserInfo(context, "13800000009", "1", false, callback);
        // An unknown name answers with exist false rather than an error.
        assertEquals(false, json().getJSONObject("result").getBoolean("exist"));
    }

    @Test
    public void aDisabledFacadeSendsNothing() throws Exception {
        // After init is called again with true, none of the four calls reaches the server or the
        // callback; this is checked after one looper idle.
        AccountFacade.init(context, "partner", 1, true);
        AccountFacade.login(context, "13800000001", "secret01", false, callback);
        AccountFacade.queryAccount(context, "13800000001", "token", false, callback);
        AccountFacade.registerSimple(context, "13800000004", "secret04", null, "app", false, callback);
        AccountFacade.sendRegisterCode(context, "13800000004", false, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.requests.isEmpty());
        assertTrue(answers.isEmpty());
    }

    @Test
    public void aFailedRequestReachesTheCallbackWithTheErrorCode() throws Exception {
        // With the server stopped the request fails, and the callback gets a null JSON and the
        // numeric code asserted below.
        server.stop();
        AccountFacade.sendRegisterCode(context, "13800000005", false, callback);
        Object[] failure = answer();
        assertNull(failure[0]);
        assertEquals(4194305, failure[1]);
    }
}
