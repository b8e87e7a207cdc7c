package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.RecordingServer;
import com.drabetro.cloud.activities.CommentFloorListFiveActivity;
import com.drabetro.cloud.activities.DetailLiveActivity;
import com.drabetro.cloud.activities.DetailNewsItemFiveActivity;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.PicUploadActivity;
import com.drabetro.cloud.activities.ServerActivity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.officialaccount.activity.PlatformQaHomeActivity;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.webview.CmsWebView;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import cmsserver.CmsServer;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import static com.drabetro.cloud.CmsScreens.await;
import static com.drabetro.cloud.CmsScreens.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JsSdkBridgeTest {
    /**
     * Application context used for preferences, intents and system services.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Started fresh in openPage and stopped in stopCms; the subscribe test reads the requests it
     * received.
     */
    private CmsServer server;
    private LinkActivity page;
    private CmsWebView webView;

    @Before
    public void openPage() throws Exception {
        // Starts the CMS server with empty JSON data.
        server = startServer("{}", 0);
        // commit writes synchronously, so memberid is stored before the page opens; userGetInfo
        // and subscribe both expect m1.
        app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("memberid", "m1").commit();
        page = Robolectric.buildActivity(LinkActivity.class, new Intent(app, LinkActivity.class)
                .putExtra("url", "http://127.0.0.1/page.html").putExtra("title", "Page")).setup().get();
        webView = find(page.getWindow().getDecorView());
    }

    @After
    public void stopCms() {
        server.stop();
    }

    /**
     * Depth-first search: returns the view itself if it is a CmsWebView, otherwise each ViewGroup
     * child in order, giving the first match. The instanceof check in the loop condition makes a
     * plain View skip the loop, and no match anywhere yields null.
     */
    private static CmsWebView find(View view) {
        if (view instanceof CmsWebView) {
            return (CmsWebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CmsWebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The page opens {@code url}; true when the web view does not load it. */
    private boolean open(String url) {
        // True means the client handled the URL itself instead of letting the web view load it.
        boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        // Runs the work the handler posted to the main looper, so the evaluated script or started
        // activity exists when open returns.
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    /** The data of the page's last answer to {@code method} (mediaCloudCallback), or null. */
    private JSONObject answer(String method) {
        // Only the last evaluated script counts; any later call replaces an earlier answer.
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        if (script == null || !script.startsWith("mediaCloudCallback(")) {
            return null;
        }
        // Strips the "mediaCloudCallback(" prefix and the closing parenthesis. For example,
        // mediaCloudCallback({"method":"m","data":{}}) leaves {"method":"m","data":{}}, whose data
        // is returned only when method matches.
        JSONObject answer = JSON.parseObject(script.substring("mediaCloudCallback(".length(), script.length() - 1));
        return method.equals(answer.getString("method")) ? answer.getJSONObject("data") : null;
    }

    @Test
    public void deviceNetworkUserAndLocationAreAnsweredToThePage() {
        assertTrue(open("cloudjs://deviceGetInfo"));
        assertEquals("android", answer("deviceGetInfo").getString("os"));
        assertEquals("10034", answer("deviceGetInfo").getString("siteId"));
        assertEquals("1.0.0", answer("deviceGetInfo").getString("jssdkVersion"));

        // Which of the three types comes back depends on the emulated connectivity, so only the
        // set is checked.
        open("cloudjs://networkGetInfo");
        assertTrue(answer("networkGetInfo").getString("type").matches("wifi|mobile|none"));

        open("cloudjs://userGetInfo");
        assertEquals("m1", answer("userGetInfo").getString("memberid"));
        assertTrue(answer("userGetInfo").getBooleanValue("login"));

        // With no last known location the answer is "failed". With Fix set, the address is
        // expected to be nation, province, city, district, street and street number run together.
        open("cloudjs://locationGetInfo");
        assertEquals("failed", answer("locationGetInfo").getString("status"));
        TencentLocationManager.getInstance(app).setLastKnownLocation(new Fix());
        open("cloudjs://locationGetInfo");
        JSONObject location = answer("locationGetInfo").getJSONObject("location");
        assertEquals(28.68, location.getDoubleValue("latitude"), 1e-9);
        assertEquals("南昌市", location.getString("city"));
        assertEquals("中国江西省南昌市东湖区八一大道1号", location.getString("address"));
        // Resets the location so the fix does not stay set for later tests.
        TencentLocationManager.getInstance(app).setLastKnownLocation(null);
    }

    @Test
    public void pageCommandsOpenTheirScreensWithThePagesValues() {
        ShadowActivity shadow = shadowOf(page);
        // linkOpen takes its JSON directly after '=' while most other commands use ?params=; the
        // query string inside the url must survive intact.
        open("cloudjs://linkOpen={\"url\":\"http://127.0.0.1/next.html?a=1\"}");
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(LinkActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/next.html?a=1", intent.getStringExtra("url"));

        // The params become a NewItem passed as the newItem extra.
        open("cloudjs://pushLiveViewController?params={\"contentid\":\"77\",\"title\":\"晚会直播\",\"sharesiteid\":\"10001\"}");
        intent = shadow.getNextStartedActivity();
        assertEquals(DetailLiveActivity.class.getName(), intent.getComponent().getClassName());
        NewItem live = (NewItem) intent.getSerializableExtra("newItem");
        assertEquals("77", live.getContentid());
        assertEquals("晚会直播", live.getTitle());

        // The test expects a MenuEntity with appid 10018. Below, sharesiteid sent as a number ends
        // up in share_menu_site_id.
        open("cloudjs://push2WeiViewController?params={\"title\":\"扫一扫\"}");
        intent = shadow.getNextStartedActivity();
        assertEquals(ServerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(10018, ((MenuEntity) intent.getSerializableExtra("MenuEntity")).getAppid());
        open("cloudjs://pushTvStreamController?params={\"title\":\"江西卫视\",\"sharesiteid\":10002}");
        intent = shadow.getNextStartedActivity();
        assertEquals(10002, ((MenuEntity) intent.getSerializableExtra("MenuEntity")).getShare_menu_site_id());

        open("cloudjs://openContentView?params={\"contentid\":\"5\",\"title\":\"要闻\",\"appid\":1}");
        intent = shadow.getNextStartedActivity();
        assertEquals(DetailNewsItemFiveActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("要闻", ((NewItem) intent.getSerializableExtra("newItem")).getTitle());

        // onQuestion takes the account id appended with no separator: "onQuestiona9" gives "a9".
        open("cloudjs://onQuestiona9");
        assertEquals("a9", shadow.getNextStartedActivity().getStringExtra("accountid"));
        open("cloudjs://jumpPublic?params={\"account_id\":\"a7\"}");
        intent = shadow.getNextStartedActivity();
        assertEquals(PublicPlatformDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("a7", intent.getStringExtra("accountid"));
        // titleContentId reaches the comment screen as the topicSourceId extra.
        open("cloudjs://openNewsCommentsList?params={\"titleContentId\":\"t5\",\"siteid\":\"10001\",\"appId\":2}");
        intent = shadow.getNextStartedActivity();
        assertEquals(CommentFloorListFiveActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("t5", intent.getStringExtra("topicSourceId"));
    }

    @Test
    public void sharePanelSharesThroughTheShareServiceAndTellsTheResult() {
        // ShareSDK.shares records share params; clearing it makes index 0 this test's share.
        ShareSDK.shares.clear();
        // The test expects type 22 to go out on the Wechat platform, with title, url and image
        // copied through.
        open("cloudjs://sharePanel={\"type\":22,\"title\":\"好新闻\",\"content\":\"摘要\",\"url\":\"http://127.0.0.1/n/1\","
                + "\"image\":\"http://127.0.0.1/n/1.png\"}");
        Platform.ShareParams shared = ShareSDK.shares.get(0);
        assertEquals("Wechat", shared.platform);
        assertEquals("好新闻", shared.title);
        assertEquals("http://127.0.0.1/n/1", shared.url);
        assertEquals("http://127.0.0.1/n/1.png", shared.imageUrl);
        // The result is reported as a notification whose text is read from the "android.text"
        // extra.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("分享成功", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.text"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the image for real
    public void aShareWithoutAnImageSendsTheAppIcon() {
        ShareSDK.shares.clear();
        open("cloudjs://sharePanel={\"type\":22,\"title\":\"好新闻\",\"url\":\"http://127.0.0.1/n/1\"}");
        // With no image in the request, imagePath names a file expected to decode to a
        // 48-pixel-wide icon.
        assertEquals(48, BitmapFactory.decodeFile(ShareSDK.shares.get(0).imagePath).getWidth());
    }

    @Test
    public void aPickedPhotoIsUploadedAndThePageGetsItsAddress() throws Exception {
        // Registers the canned upload reply whose url the page should receive.
        RecordingServer upload = RecordingServer.get();
        upload.answer("/v2/upload", "{\"state\":true,\"data\":{\"common\":{\"url\":\"http://127.0.0.1/f/p.jpg\","
                + "\"file_identifier\":\"p\"}}}");
        // Set so the picked images carry a location.
        TencentLocationManager.getInstance(app).setLastKnownLocation(new Fix());
        open("cloudjs://photoSelect={\"max\":2}");
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // Picking option 1 starts PicUploadActivity for result with request code 202.
        shadowOf(options).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(PicUploadActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(202, pick.requestCode);

        // The picker starts its own activity for result, which is answered with clip data holding
        // the same file twice: two images, matching max 2.
        Activity picker = Robolectric.buildActivity(PicUploadActivity.class, pick.intent).setup().get();
        File photo = new File(app.getFilesDir(), "gallery.jpg");
        Files.write(photo.toPath(), "JPEG".getBytes(StandardCharsets.UTF_8));
        ClipData two = ClipData.newRawUri("photos", Uri.fromFile(photo));
        two.addItem(new ClipData.Item(Uri.fromFile(photo)));
        Intent chosen = new Intent();
        chosen.setClipData(two);
        ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, chosen);
        assertTrue(picker.isFinishing());
        // Forwards the picker's result code and intent to the page by hand, since the two
        // activities were built separately.
        shadowOf(page).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The upload and its answer arrive asynchronously, so the test polls.
        await(() -> answer("photoSelect") != null);
        assertEquals("complete", answer("photoSelect").getString("status"));
        assertEquals("http://127.0.0.1/f/p.jpg", answer("photoSelect").getJSONArray("imgs").getJSONObject(0).getString("url"));
        // both images carry the one location, each written out in full: plain JSON, no fastjson "$ref"
        assertEquals("南昌市", answer("photoSelect").getJSONArray("imgs").getJSONObject(1).getJSONObject("location").getString("city"));
        assertFalse(shadowOf(webView).getLastEvaluatedJavascript().contains("$ref"));
        TencentLocationManager.getInstance(app).setLastKnownLocation(null);
        // The last request to /v2/upload must carry the file bytes. Removing these requests from
        // the shared recorder keeps them out of later lookups.
        List<RecordingServer.Request> uploads = upload.on("/v2/upload");
        assertTrue(uploads.get(uploads.size() - 1).bodyText().contains("JPEG"));
        upload.received.removeAll(uploads);
    }

    @Test
    public void subscribingReachesTheServerAndThePageHearsTheResult() {
        // The request is expected to carry account_id as accountid plus the stored memberid m1.
        open("cloudjs://subscribe?params={\"account_id\":\"a1\"}");
        await(() -> answer("subscribe") != null);
        assertTrue(answer("subscribe").getBooleanValue("state"));
        assertEquals("a1", server.requests("account/subscribe").get(0).get("accountid"));
        assertEquals("m1", server.requests("account/subscribe").get(0).get("memberid"));

        open("cloudjs://subscribe?params={\"account_id\":\"a1\"}");
        // already followed: the page hears it was not done
        await(() -> server.requests("account/subscribe").size() == 2 && !answer("subscribe").getBooleanValue("state"));

        open("cloudjs://cancelSubscribe?params={\"account_id\":\"a1\"}");
        await(() -> answer("cancelSubscribe") != null);
        assertTrue(answer("cancelSubscribe").getBooleanValue("state"));
    }

    @Test
    public void unknownCommandsAndBadJsonAreIgnored() {
        // All four are intercepted, yet none yields an answer or an activity: unknown command,
        // broken JSON after '=', truncated params, and a share without type.
        assertTrue(open("cloudjs://noSuchCommand"));
        assertTrue(open("cloudjs://linkOpen={bad json"));
        assertTrue(open("cloudjs://pushLiveViewController?params={\"title\":"));
        assertTrue(open("cloudjs://sharePanel={\"title\":\"no type\"}"));
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        assertNull(shadowOf(page).getNextStartedActivity());
        // A non-cloudjs URL returns false, so the web view loads it itself.
        assertFalse(open("http://127.0.0.1/other.html"));
    }

    /**
     * Fixed location returning constant coordinates and address parts, used as the last known
     * location.
     */
    private static class Fix implements TencentLocation {
        public double getLatitude() { return 28.68; }
        public double getLongitude() { return 115.89; }
        public String getNation() { return "中国"; }
        public String getProvince() { return "江西省"; }
        public String getCity() { return "南昌市"; }
        public String getDistrict() { return "东湖区"; }
        public String getTown() { return ""; }
        public String getVillage() { return ""; }
        public String getStreet() { return "八一大道"; }
        public String getStreetNo() { return "1号"; }
    }
}
