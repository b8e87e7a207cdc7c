/*
 * Tests the Weibo/WeChat account grid fragment and the WeChat push list against a CMS server
 * seeded with one Weibo account, two WeChat accounts and 21 pushes for w1, each holding two
 * articles. grid hosts the fragment in a bare FragmentActivity with a type argument, and
 * tapAccount waits for a named cell and clicks its image. A Weibo account opens LinkActivity,
 * while a WeChat account opens WeChatSubscripActivity, which loads pushes 20 at a time and opens
 * articles in WeChatActivity. Empty and failed loads show LoadingView messages.
 */
package com.drabetro.cloud.wechatandweibo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.wechatandweibo.activity.WeChatActivity;
import com.drabetro.cloud.wechatandweibo.activity.WeChatSubscripActivity;
import com.drabetro.cloud.wechatandweibo.fragment.FiveWeiboWeChatFragment;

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
import static com.drabetro.cloud.CmsScreens.pull;
import static com.drabetro.cloud.CmsScreens.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeiboWeChatTest {
    private CmsServer server;

    @Before
    public void startCms() throws Exception {
        JSONArray weibo = new JSONArray();
        weibo.add(new JSONObject().fluentPut("name", "江西发布").fluentPut("url", "http://127.0.0.1/weibo/jx"));
        JSONArray wechat = new JSONArray();
        wechat.add(new JSONObject().fluentPut("name", "赣鄱新闻").fluentPut("wechatid", "w1"));
        wechat.add(new JSONObject().fluentPut("name", "南昌头条").fluentPut("wechatid", "w2"));
        JSONArray pushes = new JSONArray();
        // 21 pushes fill a first page of 20 and leave one for page 2, giving counts 20 then 21.
        for (int i = 1; i <= 21; i++) {
            JSONArray articles = new JSONArray();
            articles.add(new JSONObject().fluentPut("contentid", "c" + i).fluentPut("title", "推送" + i));
            articles.add(new JSONObject().fluentPut("contentid", "d" + i).fluentPut("title", "次条" + i));
            pushes.add(new JSONObject().fluentPut("wechatid", "w1").fluentPut("time", "第" + i + "天").fluentPut("list", articles));
        }
        server = startServer(new JSONObject().fluentPut("weibo_accounts", weibo).fluentPut("wechat_accounts", wechat)
                .fluentPut("wechat_pushes", pushes).toJSONString(), 0);
    }

    @After
    public void stopCms() {
        server.stop();
    }

    /**
     * commitNow adds the fragment synchronously, so its views exist when grid returns.
     */
    private static FragmentActivity grid(int type) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FiveWeiboWeChatFragment fragment = new FiveWeiboWeChatFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    private static void tapAccount(FragmentActivity host, String name) {
        GridView grid = host.findViewById(R.id.weibo_name_grid);
        // Accounts load asynchronously; waits until the named cell exists.
        await(() -> findText(grid, name) != null);
        ((View) findText(grid, name).getParent()).findViewById(R.id.lgv_menu_image).performClick();
    }

    @Test
    public void weiboAccountsOpenTheirPageInTheLinkScreen() {
        FragmentActivity host = grid(0);
        tapAccount(host, "江西发布");
        Intent link = shadowOf(host).getNextStartedActivity();
        assertEquals(LinkActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://127.0.0.1/weibo/jx", link.getStringExtra("url"));
        assertTrue(link.getBooleanExtra("isNoTitle", false));
    }

    @Test
    public void aWeChatAccountShowsItsPushesPagedAndOpensTheirArticles() {
        FragmentActivity host = grid(1);
        tapAccount(host, "赣鄱新闻");
        // The other account stays in the grid after the tap.
        assertNotNull(findText(host.findViewById(R.id.weibo_name_grid), "南昌头条"));
        Intent account = shadowOf(host).getNextStartedActivity();
        assertEquals(WeChatSubscripActivity.class.getName(), account.getComponent().getClassName());
        assertEquals("w1", account.getStringExtra("id"));

        WeChatSubscripActivity pushes = Robolectric.buildActivity(WeChatSubscripActivity.class, account).setup().get();
        RecyclerView list = pushes.findViewById(R.id.recyclerview);
        // Waits for a full first page of 20 and for rows to be laid out.
        await(() -> list.getAdapter().getItemCount() == 20 && list.getChildCount() > 0);
        assertNotNull(findText(pushes.findViewById(R.id.title_view), "赣鄱新闻"));
        assertEquals("1", server.requests("wechat/subscrip").get(0).get("page"));

        // Once the list is at the top, the pull requests page 2, and the single remaining push is
        // added to the 20.
        list.scrollToPosition(0);
        await(() -> !list.canScrollVertically(-1));
        pull(pushes.findViewById(R.id.refreshLayout), 300);
        await(() -> list.getAdapter().getItemCount() == 21);
        assertEquals("2", server.requests("wechat/subscrip").get(1).get("page"));

        // Which push is first depends on order, so the expected contentid comes from its title:
        // "推送21" gives "c21".
        View push = list.getChildAt(0);
        push.findViewById(R.id.rl_big_layout).performClick();
        Intent article = shadowOf(pushes).getNextStartedActivity();
        assertEquals(WeChatActivity.class.getName(), article.getComponent().getClassName());
        String title = ((android.widget.TextView) push.findViewById(R.id.tv_big_title)).getText().toString();
        assertEquals("c" + title.substring("推送".length()), article.getStringExtra("contentid"));
        ((ViewGroup) push.findViewById(R.id.ll_layout)).getChildAt(0).performClick();
        assertEquals("赣鄱新闻", shadowOf(pushes).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void anAccountWithoutPushesShowsEmptyAndAFailedGridOffersRetry() {
        // Account "none" has no pushes, so the no-data message shows.
        WeChatSubscripActivity pushes = Robolectric.buildActivity(WeChatSubscripActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WeChatSubscripActivity.class).putExtra("id", "none")
                        .putExtra("title", "空号")).setup().get();
        LoadingView loading = pushes.findViewById(R.id.loading_view);
        await(() -> findText(loading, pushes.getString(R.string.loading_no_data)) != null);

        // Stopping the server first makes the grid's request fail, so the retry message shows.
        server.stop();
        FragmentActivity host = grid(1);
        LoadingView failed = host.findViewById(R.id.loading_view);
        await(() -> findText(failed, host.getString(R.string.load_failed_please_retry)) != null);
    }
}
