/*
 * Robolectric tests of the news tabs screen, built from a home menu with two submenus against a
 * local CMS server whose channels 142 and 114 each serve a slide titled with its menu id. open
 * saves a splash config whose isattention flag decides whether a follow tab leads the menu tabs,
 * then launches the screen. The tests check which tabs appear, which page is current, the
 * follow-update request with the stored member id, switching tabs, and the search and scan
 * buttons.
 */
package com.drabetro.cloud.fragments;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.activities.FindNewsContainersActivity;
import com.drabetro.cloud.activities.FiveScannerActivity;
import com.drabetro.cloud.activities.SearchSelectionActivity;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import cmsserver.CmsServer;
import yugan.jxtvcn.jxntv.R;

import static com.drabetro.cloud.CmsScreens.await;
import static com.drabetro.cloud.CmsScreens.findText;
import static com.drabetro.cloud.CmsScreens.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTabsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private CmsServer server;

    @Before
    public void start() throws Exception {
        JSONArray channels = new JSONArray();
        // Each channel uses the same one-item list for its slide and for one titled list. The item
        // title ends in the menu id, so the test can tell which channel a page shows.
        for (int menuId : new int[]{142, 114}) {
            JSONArray items = new JSONArray().fluentAdd(new JSONObject().fluentPut("contentid", "1").fluentPut("title", "幻灯" + menuId)
                    .fluentPut("category", "电影"));
            channels.add(new JSONObject().fluentPut("menuid", menuId).fluentPut("slide", new JSONObject().fluentPut("lists", items))
                    .fluentPut("lists", new JSONArray().fluentAdd(new JSONObject().fluentPut("title", "热播").fluentPut("lists", items))));
        }
        // attention_updates answers for member 42, the id also stored in the account preferences
        // below.
        server = startServer(new JSONObject().fluentPut("movie_channels", channels)
                .fluentPut("attention_updates", new JSONArray().fluentAdd(new JSONObject().fluentPut("memberid", "42"))).toJSONString(), 0);
        // commit writes synchronously, so the member id is stored before the screen starts.
        app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("memberid", "42").commit();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static MenuChildEntity menu(String name, int menuId) {
        MenuChildEntity child = new MenuChildEntity();
        child.setName(name);
        child.setMenuid(menuId);
        child.setSiteid(10001);
        return child;
    }

    private FindNewsContainersActivity open(int isAttention) {
        SplashStartEntity splash = new SplashStartEntity();
        splash.setConfig(new SplashStartEntity.Config());
        splash.getConfig().setIsattention(isAttention);
        // Saved before the activity is built, so the flag is in place when the screen is set up.
        AppData.getInstance().save(app, AppData.SPLASH_START, splash);
        MenuEntity home = new MenuEntity();
        home.setName("首页");
        home.setSubmenu(Arrays.asList(menu("电视剧", 142), menu("电影", 114)));
        Intent intent = new Intent(app, FindNewsContainersActivity.class).putExtra("MenuEntity", home);
        // setup() runs create, start and resume and makes the activity visible.
        return Robolectric.buildActivity(FindNewsContainersActivity.class, intent).setup().get();
    }

    @Test
    public void theFollowTabLeadsTheMenusTabsWhoseChannelsShowAndTheSearchBoxOpensSearch() throws Exception {
        FindNewsContainersActivity screen = open(1);
        View tabs = screen.findViewById(R.id.news_tab_strip);
        await(() -> findText(tabs, "关注") != null && findText(screen.findViewById(R.id.news_view_pager), "幻灯142") != null);
        // With the follow tab at index 0, the first menu tab is index 1, so the pager opens on the
        // menu and not on the follow tab.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.news_view_pager)).getCurrentItem());
        await(() -> server.requests("attention/update").size() == 1);
        assertEquals("42", server.requests("attention/update").get(0).get("memberid"));

        findText(tabs, "电影").performClick();
        await(() -> findText(screen.findViewById(R.id.news_view_pager), "幻灯114") != null);

        screen.findViewById(R.id.search_layout).performClick();
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchSelectionActivity.class.getName(), search.getComponent().getClassName());
        // The extra checked here is present and empty, not absent.
        assertEquals("", search.getStringExtra("pptv"));
        screen.findViewById(R.id.tv_scan_icon).performClick();
        assertEquals(FiveScannerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        app.getPackageManager().getActivityInfo(search.getComponent(), 0); // declared in the manifest, else it throws
    }

    @Test
    public void withoutTheFollowConfigTheTabsAreTheMenus() {
        FindNewsContainersActivity screen = open(0);
        View tabs = screen.findViewById(R.id.news_tab_strip);
        await(() -> findText(tabs, "电视剧") != null);
        assertNull(findText(tabs, "关注"));
        // Without the follow tab, the menu tabs start at index 0.
        assertEquals(0, ((ViewPager) screen.findViewById(R.id.news_view_pager)).getCurrentItem());
    }
}
