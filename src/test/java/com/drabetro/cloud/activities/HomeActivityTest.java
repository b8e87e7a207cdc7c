/*
 * Starts the home screen against a CMS server whose menus hold a news tab with one submenu and a
 * video tab. Each tab's channel has one slide and one module holding one video. The tests check
 * which texts each tab shows, the channel requests made, and that a recreated screen keeps its
 * selected tab and its two pages. Others cover a missing config, a missing server and which screen
 * an app link opens.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import cmsserver.CmsServer;
import yugan.jxtvcn.jxntv.R;

import static com.drabetro.cloud.CmsScreens.await;
import static com.drabetro.cloud.CmsScreens.findText;
import static com.drabetro.cloud.CmsScreens.startServer;
import static com.drabetro.cloud.CmsScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private CmsServer server;

    /**
     * The slide's content id is 9 followed by the menu id, 920 for menu 20; every module is list 7
     * with the same video, content id 1001.
     */
    private static JSONObject channel(int menuId, String slide, String module, String video) {
        return new JSONObject().fluentPut("menuid", menuId)
                .fluentPut("slide", new JSONObject().fluentPut("lists", new JSONArray()
                        .fluentAdd(new JSONObject().fluentPut("contentid", "9" + menuId).fluentPut("title", slide).fluentPut("category", "新闻"))))
                .fluentPut("lists", new JSONArray().fluentAdd(new JSONObject().fluentPut("listid", 7).fluentPut("title", module)
                        .fluentPut("lists", new JSONArray().fluentAdd(new JSONObject().fluentPut("contentid", "1001")
                                .fluentPut("title", video).fluentPut("category", "电影").fluentPut("score", "9.1")))));
    }

    @Before
    public void start() throws Exception {
        // The config's isattention of 1 is what the first test's follow-tab check relies on;
        // menusWithoutAStartConfig replaces this server with one whose menus have no config.
        server = startServer(data(new JSONObject().fluentPut("isattention", 1)), 0);
    }

    /**
     * The news menu 1 carries submenu 20 and the video menu is 113; the channels are keyed by
     * these same ids, 20 and 113.
     */
    private static String data(JSONObject config) {
        JSONObject menus = new JSONObject().fluentPut("menu", new JSONArray()
                .fluentAdd(new JSONObject().fluentPut("menuid", 1).fluentPut("name", "首页").fluentPut("type", "news")
                        .fluentPut("haschild", true).fluentPut("submenu", new JSONArray()
                                .fluentAdd(new JSONObject().fluentPut("menuid", 20).fluentPut("name", "要闻").fluentPut("siteid", 10001))))
                .fluentAdd(new JSONObject().fluentPut("menuid", 113).fluentPut("name", "视频").fluentPut("type", "pptv")
                        .fluentPut("share_menu_site_id", 10001)))
                .fluentPut("config", config);
        return new JSONObject()
                .fluentPut("app_menus", new JSONArray().fluentAdd(menus))
                .fluentPut("movie_channels", new JSONArray()
                        .fluentAdd(channel(20, "要闻幻灯", "要闻推荐", "新闻短片"))
                        .fluentAdd(channel(113, "热播幻灯", "热播电影", "长津湖"))).toJSONString();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void launcherShowsBothTabsFromTheServerAndAVideoOpensThePlayer() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo home = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        // The app's manifest must name the home screen as its launcher.
        assertEquals(HomeActivity.class.getName(), home.activityInfo.name);

        Activity activity = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        View content = activity.findViewById(R.id.home_content);
        await(() -> findText(content, "要闻幻灯") != null);
        assertNotNull(findText(content, "要闻"));
        assertNotNull("the start config's follow tab", findText(content, "关注"));
        // Only the news tab's page is on screen at first, so the video slide's title is not found,
        // although its channel has already been requested.
        assertNull(findText(content, "热播幻灯"));
        Set<String> menus = new HashSet<>();
        // Collects the menu id of each movie/list request; both 20 and 113 must have been asked
        // for by the time the news slide shows.
        for (Map<String, String> request : server.requests("movie/list")) {
            menus.add(request.get("menuid"));
        }
        assertEquals(Set.of("20", "113"), menus);

        tap(activity.findViewById(R.id.tab_video));
        await(() -> findText(content, "热播幻灯") != null);
        assertNull(findText(content, "要闻幻灯"));
        // tap walks up from the video's title to its nearest clickable ancestor, as a finger on
        // that cell would.
        tap(findText(content, "长津湖"));
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        // The record's id is a string in the data and arrives as an int extra.
        assertEquals(1001, play.getIntExtra("contentid", 0));
    }

    @Test
    public void aRecreatedHomeKeepsItsOnePairOfPagesAndTheTabsSwitchThem() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        await(() -> findText(controller.get().findViewById(R.id.home_content), "要闻幻灯") != null);
        tap(controller.get().findViewById(R.id.tab_video));
        // Recreating after the video tab was tapped tests that the selection survives.
        controller.recreate();
        HomeActivity activity = controller.get();
        View content = activity.findViewById(R.id.home_content);
        await(() -> activity.findViewById(R.id.tab_video).isSelected() && findText(content, "热播幻灯") != null);
        tap(activity.findViewById(R.id.tab_news));
        await(() -> findText(content, "要闻幻灯") != null);
        assertNull(findText(content, "热播幻灯"));
        // After recreation and the switch back, the fragment manager must hold exactly two pages.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void menusWithoutAStartConfigStartWithoutTheFollowTab() throws Exception {
        server.stop();
        // fastjson leaves a null value out of the written JSON by default, so these menus carry no
        // config at all.
        server = startServer(data(null), 0);
        Activity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View content = activity.findViewById(R.id.home_content);
        await(() -> findText(content, "要闻幻灯") != null);
        assertNull(findText(content, "关注"));
    }

    @Test
    public void withoutTheServerTheSavedMenusOrTheRetryShow() {
        server.stop();
        Activity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // No server is started again; the home content must end up showing the retry text.
        await(() -> findText(activity.findViewById(R.id.home_content), "加载失败，点击重试") != null);
    }

    /**
     * Resolves the link within the app's own package from the manifest's filters and starts the
     * matched activity. It is built as the detail screen when that is the match, and as the
     * container screen otherwise.
     */
    private static Activity openLink(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        view.setClassName(RuntimeEnvironment.getApplication(), screen.activityInfo.name);
        Class<? extends Activity> type = screen.activityInfo.name.equals(DetailNewsItemFiveActivity.class.getName())
                ? DetailNewsItemFiveActivity.class : FindNewsContainersActivity.class;
        return Robolectric.buildActivity(type, view).setup().get();
    }

    @Test
    public void yuganLinksOpenTheirScreensAndALinkWithoutParamsOpensNothing() throws Exception {
        // The params value is URL-encoded JSON whose title the detail screen must take as its
        // item's title.
        Activity news = openLink("yugan://newsdetail?params=" + URLEncoder.encode(
                new JSONObject().fluentPut("contentid", "88").fluentPut("title", "链接新闻").fluentPut("appid", 1).toJSONString(), "UTF-8"));
        assertEquals("链接新闻", ((DetailNewsItemFiveActivity) news).getNewItem().getTitle());

        // Without params the detail screen still starts but holds no item.
        Activity empty = openLink("yugan://newsdetail");
        assertNull(((DetailNewsItemFiveActivity) empty).getNewItem());
        // This link starts the container screen, which must not show the news submenu's title.
        Activity emptyMenu = openLink("yugan://app");
        assertNull(findText(emptyMenu.findViewById(android.R.id.content), "要闻"));
    }
}
