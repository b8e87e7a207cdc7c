/*
 * Tests TVFragment, hosted in a bare FragmentActivity, against a stub server holding one channel
 * for menu 142. The first test checks the slide, the module headings with a " >" suffix, the items
 * and their update label. It then checks that taps start the more, play, filter and history
 * screens with the right extras, and that a pull-to-refresh sends a second movie/list request for
 * the same menu. The second test swaps in a channel without a slide and checks that its modules
 * still show and the loading view goes away.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.activities.FilterActivity;
import com.drabetro.cloud.activities.HistoryActivity;
import com.drabetro.cloud.activities.MoreActivity;
import com.drabetro.cloud.activities.PlayActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cmsserver.CmsServer;
import yugan.jxtvcn.jxntv.R;

import static com.drabetro.cloud.CmsScreens.await;
import static com.drabetro.cloud.CmsScreens.findText;
import static com.drabetro.cloud.CmsScreens.pull;
import static com.drabetro.cloud.CmsScreens.startServer;
import static com.drabetro.cloud.CmsScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoChannelTest {
    private CmsServer server;

    /**
     * Every item carries score "9.0" and newUpdate "10"; the fragment renders the latter as
     * "更新至10集".
     */
    private static JSONObject item(String id, String title, String category) {
        return new JSONObject().fluentPut("contentid", id).fluentPut("title", title).fluentPut("category", category)
                .fluentPut("score", "9.0").fluentPut("newUpdate", "10");
    }

    @Before
    public void start() throws Exception {
        // Content ids are distinct: 2001 for the slide, 1001 and 1002 in list 7, and 2002 in list
        // 8. The extras of each started intent therefore show which row was tapped.
        JSONObject channel = new JSONObject().fluentPut("menuid", 142)
                .fluentPut("slide", new JSONObject().fluentPut("lists", new JSONArray().fluentAdd(item("2001", "幻灯琅琊榜", "电视剧"))))
                .fluentPut("lists", new JSONArray()
                        .fluentAdd(new JSONObject().fluentPut("listid", 7).fluentPut("title", "热播电影")
                                .fluentPut("lists", new JSONArray().fluentAdd(item("1001", "长津湖", "电影")).fluentAdd(item("1002", "无间道", "电影"))))
                        .fluentAdd(new JSONObject().fluentPut("listid", 8).fluentPut("title", "热播剧")
                                .fluentPut("lists", new JSONArray().fluentAdd(item("2002", "大江大河", "电视剧")))));
        server = startServer(new JSONObject().fluentPut("movie_channels", new JSONArray().fluentAdd(channel)).toJSONString(), 0);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void showsTheChannelsSlidesAndModulesAndOpensTheirScreens() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TVFragment channel = new TVFragment();
        Bundle args = new Bundle();
        args.putInt("menu_id", 142);
        args.putInt("share_menu_site_id", 10001);
        args.putString("type", "tv");
        channel.setArguments(args);
        // commitNow attaches the fragment synchronously, so its views can be found on the host
        // right away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, channel).commitNow();
        RecyclerView rows = host.findViewById(R.id.rv);
        // The data arrives asynchronously, so the test waits for both the slide and the last
        // module heading before it asserts on the rows.
        await(() -> findText(rows, "幻灯琅琊榜") != null && findText(rows, "热播剧 >") != null);
        assertNotNull(findText(rows, "长津湖"));
        assertNotNull(findText(rows, "更新至10集"));
        assertEquals(View.GONE, host.findViewById(R.id.loading_view).getVisibility());

        // Each getNextStartedActivity call takes the intent started by the tap just before it. A
        // module heading opens MoreActivity with that module's listid, here 7.
        tap(findText(rows, "热播电影 >"));
        Intent more = shadowOf(host).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(7, more.getIntExtra("listid", 0));
        // An item opens PlayActivity with the server's string id as an int extra (2002) and its
        // category.
        tap(findText(rows, "大江大河"));
        Intent play = shadowOf(host).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(2002, play.getIntExtra("contentid", 0));
        assertEquals("电视剧", play.getStringExtra("category"));
        tap(findText(rows, "幻灯琅琊榜"));
        assertEquals(2001, shadowOf(host).getNextStartedActivity().getIntExtra("contentid", 0));

        host.findViewById(R.id.ll_Filter).performClick();
        assertEquals(FilterActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        host.findViewById(R.id.ll_History).performClick();
        assertEquals(HistoryActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // A positive distance of 300 pulls down to refresh. The first movie/list request is the
        // initial load and the second is the refresh, which must again send menuid 142.
        pull((SmartRefreshLayout) host.findViewById(R.id.refreshLayout), 300);
        await(() -> server.requests("movie/list").size() == 2);
        assertEquals("142", server.requests("movie/list").get(1).get("menuid"));
    }

    @Test
    public void aChannelWithoutSlidesShowsItsModules() throws Exception {
        // The server from @Before is stopped and a replacement is assigned to the same field, so
        // @After stops the new one.
        server.stop();
        JSONObject channel = new JSONObject().fluentPut("menuid", 142).fluentPut("lists", new JSONArray()
                .fluentAdd(new JSONObject().fluentPut("listid", 8).fluentPut("title", "热播剧")
                        .fluentPut("lists", new JSONArray().fluentAdd(item("2002", "大江大河", "电视剧")))));
        server = startServer(new JSONObject().fluentPut("movie_channels", new JSONArray().fluentAdd(channel)).toJSONString(), 0);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TVFragment tv = new TVFragment();
        Bundle args = new Bundle();
        args.putInt("menu_id", 142);
        // Only menu_id is set here, without site id or type.
        tv.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tv).commitNow();
        await(() -> findText(host.findViewById(R.id.rv), "大江大河") != null);
        assertEquals(View.GONE, host.findViewById(R.id.loading_view).getVisibility());
    }
}
