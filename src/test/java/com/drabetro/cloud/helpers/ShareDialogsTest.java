/*
 * Robolectric tests for the share dialog and for the article's "more" sheet, each run against a
 * local CMS stub that is started before every test and stopped after it. The first test opens the
 * dialog over a detail screen and taps one platform. It then checks the parameters handed to
 * ShareSDK, the content-stat request the stub received, the newest pending behaviour log and a
 * cached record. The second test answers the detail request with the font view enabled and picks
 * the largest size in the sheet. It then checks that an already open list's title grows, that the
 * detail is fetched again and that the reloaded page is told to enlarge its text.
 */
package com.drabetro.cloud.helpers;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.RecordingServer;
import com.drabetro.cloud.activities.DetailNewsItemFiveActivity;
import com.drabetro.cloud.activities.HistoryActivity;
import com.drabetro.cloud.analytics.BehaviorLogger;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.gservice.db.CacheDao;
import com.drabetro.cloud.gservice.db.CachedRecord;
import com.drabetro.cloud.webview.CmsWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cmsserver.CmsServer;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import yugan.jxtvcn.jxntv.R;

import static com.drabetro.cloud.CmsScreens.await;
import static com.drabetro.cloud.CmsScreens.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogsTest {
    /**
     * The second test replaces this stub with one that answers a detail, so the teardown stops
     * whichever instance is current at that point.
     */
    private CmsServer server;

    @Before
    public void startCms() throws Exception {
        RecordingServer.get(); // the app's API and behaviour-log hosts
        // Every test starts from a stub whose answer is an empty JSON object.
        server = startServer("{}", 0);
    }

    @After
    public void stopCms() {
        server.stop();
        // The logger is reached through getInstance, so its pending list outlives a test; the
        // first test reads the list's last entry, and clearing it here keeps later tests from
        // seeing those entries.
        BehaviorLogger.getInstance().pendingLogs.clear();
    }

    @Test
    public void theDialogShowsThePlatformsAndATapSharesTheDetailAndRecordsIt() {
        // Registers the detail screen as the top activity of the one running task the shadow
        // ActivityManager reports, so code that asks the system for the foreground task finds this
        // screen.
        Activity detail = Robolectric.buildActivity(DetailNewsItemFiveActivity.class).setup().get();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(detail, DetailNewsItemFiveActivity.class);
        shadowOf((ActivityManager) detail.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        NewsDetailEntity entity = new NewsDetailEntity();
        entity.appId = 1;
        entity.setContentid("c9");
        entity.setTitle("赣江新区");
        entity.setSummary("摘要");
        entity.setShare_url("http://127.0.0.1/n/9");
        entity.setShare_image("http://127.0.0.1/n/9.png");
        // The recorded shares are static, so they are cleared first; index 0 below is then the
        // share made by this tap.
        ShareSDK.shares.clear();

        ShareDialogs.showShareDialog(detail, entity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // All five platform buttons must be visible, not just the one that is tapped.
        for (int id : new int[]{R.id.weibo_share, R.id.qq_share, R.id.wechat_share, R.id.wechat_moments_share, R.id.qq_zone_share}) {
            assertEquals(View.VISIBLE, dialog.findViewById(id).getVisibility());
        }
        // Tapping a platform both dismisses the dialog and starts the share.
        dialog.findViewById(R.id.wechat_moments_share).performClick();
        assertFalse(dialog.isShowing());

        Platform.ShareParams shared = ShareSDK.shares.get(0);
        assertEquals("WechatMoments", shared.platform);
        assertEquals("赣江新区", shared.title);
        assertEquals("http://127.0.0.1/n/9", shared.url);
        assertEquals("http://127.0.0.1/n/9.png", shared.imageUrl);
        // The stat request is sent asynchronously, so the test polls until exactly one has reached
        // the stub before reading its fields.
        await(() -> server.requests("stat/content").size() == 1);
        assertEquals("c9", server.requests("stat/content").get(0).get("contentid"));
        assertEquals("share", server.requests("stat/content").get(0).get("type"));
        List<String> logs = BehaviorLogger.getInstance().pendingLogs;
        assertTrue(logs.get(logs.size() - 1).contains("\"c9\""));
        boolean recorded = false;
        // Scans every cached record; the flag stays true once any single record holds both the
        // share action and the channel label of the moments button.
        for (CachedRecord record : CacheDao.getInstance().queryAll()) {
            recorded |= record.getData().contains("\"action\":\"share\"") && record.getData().contains("\"channel\":\"朋友圈\"");
        }
        assertTrue(recorded);
    }

    @Test
    public void theSizeChosenInTheArticlesMoreSheetReachesTheReloadedArticleAndAnOpenList() throws Exception {
        // The default stub has no details, so it is stopped and replaced by one whose detail for
        // c9 sets showFontView.
        server.stop();
        server = startServer(new JSONObject().fluentPut("details", new JSONArray().fluentAdd(new JSONObject()
                .fluentPut("contentid", "c9").fluentPut("content", "<p>正文</p>").fluentPut("showFontView", true))).toJSONString(), 0);
        HistoryActivity list = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        TextView listTitle = list.findViewById(R.id.tvHistoryTitle);
        // Baseline title size of the open list; after the largest size is chosen it must read 21,
        // which shows the choice reaches screens that are already open.
        assertEquals(17f, listTitle.getTextSize(), 0);
        NewItem item = new NewItem();
        item.setContentid("c9");
        // The intent the list would start is replayed into a real detail activity, so the detail
        // is built exactly as the list asks for it.
        ActivityUtils.startNewsDetailActivity(list, 0, Collections.singletonList(item));
        DetailNewsItemFiveActivity detail = Robolectric.buildActivity(DetailNewsItemFiveActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        await(() -> detail.getNewsDetailEntity() != null);

        detail.findViewById(R.id.detail_more).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The size row is visible only because the stubbed detail sets showFontView.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.font_layout).getVisibility());
        sheet.findViewById(R.id.huge_font_size).performClick();
        assertEquals(21f, listTitle.getTextSize(), 0);
        // Two detail requests: the first load, plus the reload caused by the size change.
        await(() -> server.requests("content/detail").size() == 2);
        List<String> scripts = new ArrayList<>();
        // Calls the client's onPageFinished with an anonymous CmsWebView that records each
        // loadJavascript call instead of running it, so the first script sent after the reload can
        // be read.
        shadowOf(detail.getWebView()).getWebViewClient().onPageFinished(new CmsWebView(detail) {
            @Override
            public void loadJavascript(String script) {
                scripts.add(script);
            }
        }, "about:blank");
        assertEquals("javascript:biggerSize()", scripts.get(0));
    }
}
