/*
 * Tests the org-account atlas detail screen against a stub server holding set 902, which has two
 * captioned images and an unsubscribed account 9. The test checks that the caption reads
 * "index/total note" and follows the pager, that the top view shows the account name and the
 * content source, and that three follow-button taps toggle its label and show toasts. Only two
 * account/subscribe requests are recorded for those three taps.
 */
package com.drabetro.cloud.ganyun;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.ganyun.activity.OAAtlasDetailActivity;
import com.drabetro.cloud.officialaccount.views.PublicPlatformNewsDetailTopView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cmsserver.CmsServer;
import yugan.jxtvcn.jxntv.R;

import static com.drabetro.cloud.CmsScreens.await;
import static com.drabetro.cloud.CmsScreens.findText;
import static com.drabetro.cloud.CmsScreens.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class OrgAccountAtlasTest {
    private CmsServer server;

    @Before
    public void start() throws Exception {
        JSONArray images = new JSONArray();
        images.add(new JSONObject().fluentPut("image", "http://127.0.0.1:9/p1.jpg").fluentPut("note", "第一张"));
        images.add(new JSONObject().fluentPut("image", "http://127.0.0.1:9/p2.jpg").fluentPut("note", "第二张"));
        JSONArray atlases = new JSONArray();
        atlases.add(new JSONObject().fluentPut("contentid", "902").fluentPut("title", "组织号图集").fluentPut("content_source", "江西日报")
                .fluentPut("images", images).fluentPut("account", new JSONObject().fluentPut("accountId", "9")
                        .fluentPut("name", "赣云号9").fluentPut("issubscribed", 0)));
        RuntimeEnvironment.getApplication().getSharedPreferences("account", 0).edit().putString("memberid", "m1").commit();
        server = startServer(new JSONObject().fluentPut("account_atlases", atlases).toJSONString(), 0);
    }

    @After
    public void stop() {
        server.stop();
    }

    private static Intent open(Class<?> screen, String contentId) {
        NewItem item = new NewItem();
        item.setContentid(contentId);
        item.setTitle("列表里的标题");
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("newItem", item);
    }

    @Test
    public void theSetShowsItsPicturesWithTheAccountWhichIsFollowedAndUnfollowedAtTheServer() {
        OAAtlasDetailActivity activity = Robolectric.buildActivity(OAAtlasDetailActivity.class,
                open(OAAtlasDetailActivity.class, "902")).setup().get();
        TextView info = activity.findViewById(R.id.detail_pic_info);
        // The caption is empty until the set loads, so the test waits for any text first.
        await(() -> info.getText().length() > 0);
        assertEquals("1/2 第一张", info.getText().toString());
        ((ViewPager) activity.findViewById(R.id.detail_pic_pager)).setCurrentItem(1);
        assertEquals("2/2 第二张", info.getText().toString());
        PublicPlatformNewsDetailTopView top = activity.findViewById(R.id.five_detail_news_top_view);
        assertNotNull(findText(top, "赣云号9"));
        assertNotNull(findText(top, "江西日报"));

        // Following sends account/subscribe with accountid "9", switches the label to "已关注" and
        // shows a "关注成功" toast.
        findText(top, "关注").performClick();
        await(() -> findText(top, "已关注") != null);
        assertEquals("9", server.requests("account/subscribe").get(0).get("accountid"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // Unfollowing switches the label back to "关注" and shows a "已取消关注" toast.
        findText(top, "已关注").performClick();
        await(() -> findText(top, "关注") != null);
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        findText(top, "关注").performClick();
        await(() -> findText(top, "已关注") != null);
        // Three taps leave only two account/subscribe requests, so the unfollow tap between the
        // two follows does not go to that path.
        assertEquals(2, server.requests("account/subscribe").size());
    }
}
