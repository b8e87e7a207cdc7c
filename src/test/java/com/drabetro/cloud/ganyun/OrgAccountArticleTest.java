/*
 * Tests the org-account article detail screen against a stub server that holds only article 901,
 * with member m1 stored in the account prefs. The success test checks that the article request
 * sends the member id, that the title and HTML body come from the server, that the item gets appid
 * 308, that comment/topic is requested twice and that the loading view hides. The failure test
 * opens the missing article 999 and checks that the retry label sends the request again.
 */
package com.drabetro.cloud.ganyun;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.ganyun.activity.OAArticleDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cmsserver.CmsServer;
import yugan.jxtvcn.jxntv.R;

import static com.drabetro.cloud.CmsScreens.await;
import static com.drabetro.cloud.CmsScreens.findText;
import static com.drabetro.cloud.CmsScreens.startServer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrgAccountArticleTest {
    private CmsServer server;

    @Before
    public void start() throws Exception {
        JSONArray articles = new JSONArray();
        articles.add(new JSONObject().fluentPut("contentid", "901").fluentPut("title", "组织号文章").fluentPut("content", "<p>正文</p>"));
        // The member id is written before the activity starts, and the account/article request is
        // expected to send it.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", 0).edit().putString("memberid", "m1").commit();
        server = startServer(new JSONObject().fluentPut("account_articles", articles).toJSONString(), 0);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The list title given here differs from the server's title, so a matching detail title proves
     * it came from the server response.
     */
    private static Intent open(Class<?> screen, String contentId) {
        NewItem item = new NewItem();
        item.setContentid(contentId);
        item.setTitle("列表里的标题");
        item.setSiteid("10001");
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("newItem", item);
    }

    @Test
    public void theArticleShowsItsTextFromTheServer() {
        OAArticleDetailActivity activity = Robolectric.buildActivity(OAArticleDetailActivity.class,
                open(OAArticleDetailActivity.class, "901")).setup().get();
        await(() -> activity.getNewsDetailEntity() != null);
        assertEquals("m1", server.requests("account/article").get(0).get("memberid"));
        assertEquals("组织号文章", ((TextView) activity.findViewById(R.id.detail_title)).getText().toString());
        // The shadow WebView records the last loadDataWithBaseURL call, and its data must equal
        // the raw content string.
        assertEquals("<p>正文</p>", shadowOf(activity.getWebView()).getLastLoadDataWithBaseURL().data);
        // The intent's item has no appid set, so 308 is assigned by the activity.
        assertEquals(308, activity.getNewItem().getAppid());
        assertEquals("901", activity.getContentId());
        await(() -> server.requests("comment/topic").size() == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void anArticleTheServerLacksOffersARetryWhichAsksAgain() {
        OAArticleDetailActivity activity = Robolectric.buildActivity(OAArticleDetailActivity.class,
                open(OAArticleDetailActivity.class, "999")).setup().get();
        // The server has no article 999, so the retry label appears. Tapping it sends a second
        // account/article request and, because that also fails, the label shows again.
        await(() -> findText(activity.findViewById(R.id.loading_view), "加载失败，点击重试") != null);
        findText(activity.findViewById(R.id.loading_view), "加载失败，点击重试").performClick();
        await(() -> server.requests("account/article").size() == 2 && findText(activity.findViewById(R.id.loading_view), "加载失败，点击重试") != null);
    }
}
