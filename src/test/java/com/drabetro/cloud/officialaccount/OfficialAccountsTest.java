/*
 * Tests the official-account screens against a local server seeded with two areas, one recommended
 * account (id 9, 120 subscribers) and two items from accounts 9 and 10. In the seeded
 * subscriptions, member m1 follows account 10, and the member id is stored in the "account"
 * preferences before the server starts. show() hosts each platform fragment in a bare
 * FragmentActivity. The out fragment is checked for area tabs, the feed, following, praise and tab
 * switching. The home fragment is checked for listing only followed accounts' items, or an
 * invitation when the member follows nothing. Tab switching uses real touch events dispatched
 * through the window rather than performClick.
 */
package com.drabetro.cloud.officialaccount;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.officialaccount.activity.PlatformMoreActivity;
import com.drabetro.cloud.officialaccount.fragment.NewPublicPlatformFragment;
import com.drabetro.cloud.officialaccount.fragment.NewPublicPlatformOutFragment;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfficialAccountsTest {
    private CmsServer server;

    /**
     * Builds one feed item. The account name is "赣云号" followed by the account id, e.g. account "9"
     * gives "赣云号9".
     */
    private static JSONObject item(String id, String title, String account, String area, int praise) {
        return new JSONObject().fluentPut("contentid", id).fluentPut("title", title).fluentPut("accountid", account)
                .fluentPut("account_name", "赣云号" + account).fluentPut("area_id", area).fluentPut("praise", praise);
    }

    @Before
    public void start() throws Exception {
        JSONArray areas = new JSONArray();
        areas.add(new JSONObject().fluentPut("area_id", "1").fluentPut("name", "南昌"));
        areas.add(new JSONObject().fluentPut("area_id", "2").fluentPut("name", "九江"));
        JSONArray accounts = new JSONArray();
        accounts.add(new JSONObject().fluentPut("accountId", "9").fluentPut("accountName", "赣云号9").fluentPut("subscribeNum", 120));
        JSONArray items = new JSONArray();
        items.add(item("1001", "南昌的新闻", "9", "1", 3));
        items.add(item("1002", "九江的新闻", "10", "2", 0));
        JSONArray follows = new JSONArray();
        follows.add(new JSONObject().fluentPut("memberid", "m1").fluentPut("accountid", "10"));
        // commit() writes synchronously, so the fragment sees member m1 as soon as it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", 0).edit().putString("memberid", "m1").commit();
        server = startServer(new JSONObject().fluentPut("areas", areas).fluentPut("accounts", accounts)
                .fluentPut("account_items", items).fluentPut("subscriptions", follows).toJSONString(), 0);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Fragments here read "isHome" and "entity" from their arguments. commitNow() attaches the
     * fragment synchronously, so its views exist when this returns.
     */
    private static FragmentActivity show(Fragment fragment, boolean isHome) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("isHome", isHome);
        arguments.putSerializable("entity", new MenuChildEntity()); // as the news tabs (FiveNewsPageAdapter) hand it
        fragment.setArguments(arguments);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /**
     * The feed's RecyclerView is the refreshable view inside the pull-to-refresh container with id
     * public_platform.
     */
    private static RecyclerView feed(View root) {
        return ((PullToRefreshRecyclerView) root.findViewById(R.id.public_platform)).getRefreshableView();
    }

    /** A finger's tap on the screen where the view's middle is: whatever is there takes it. */
    private static void fingerTap(Activity host, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The tap point is the view's centre in window coordinates. For example, a view at (100,
        // 40) that is 80 by 30 gives (140, 55).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        View window = host.getWindow().getDecorView();
        // Dispatching through the decor view lets hit-testing pick the receiver, so an overlapping
        // view would take the tap instead of the intended one.
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // An UP at the same point 50 ms after the DOWN completes a tap.
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper runs any click work the tap posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theAreasAreTabsTheFeedShowsWithTheRecommendedAccountsAndFollowAndPraiseReachTheServer() {
        FragmentActivity host = show(new NewPublicPlatformOutFragment(), false);
        View root = host.findViewById(android.R.id.content);
        // The three awaited rows are the two items plus the recommended-account row that the "120
        // 粉丝" check below finds.
        await(() -> root.findViewById(R.id.public_platform) != null && feed(root).getChildCount() == 3);
        ViewGroup tabs = root.findViewById(R.id.area_layout);
        // Three tabs: the "推荐" tab followed by the two seeded areas.
        assertEquals(3, tabs.getChildCount());
        assertNotNull(findText(tabs, "推荐"));
        assertNotNull(findText(tabs, "九江"));
        RecyclerView feed = feed(root);
        assertNotNull(findText(feed, "南昌的新闻"));
        assertNotNull(findText(feed, "九江的新闻"));
        // Shows the account's subscribeNum of 120 with the " 粉丝" suffix.
        assertNotNull(findText(feed, "120 粉丝"));

        // Following the recommended account flips its button to "已关注" and sends account/subscribe
        // with accountid 9.
        findText(feed, "+ 关注").performClick();
        await(() -> findText(feed, "已关注") != null);
        assertEquals("9", server.requests("account/subscribe").get(0).get("accountid"));

        // The title's parent is the item layout that also holds the praise button and count.
        View nanchang = (View) findText(feed, "南昌的新闻").getParent();
        nanchang.findViewById(R.id.ll_zan).performClick();
        // The count goes from the seeded 3 to 4 at once, before the praise request is confirmed by
        // the await below.
        assertEquals("4", ((TextView) nanchang.findViewById(R.id.tv_zan)).getText().toString());
        await(() -> !server.requests("account/praise").isEmpty());
        assertEquals("1001", server.requests("account/praise").get(0).get("contentid"));

        // findContainingItemView climbs to the row's root inside the RecyclerView; tapping that
        // root starts an activity.
        feed.findContainingItemView(nanchang).performClick();
        assertNotNull(shadowOf(host).getNextStartedActivity());
        String[] areas = {"推荐", "南昌", "九江"};
        // Tapping from the last tab down to the first means every tap changes the page, starting
        // by leaving page 0. Tab index i must then be ViewPager position i.
        for (int area = areas.length - 1; area >= 0; area--) {
            fingerTap(host, findText(tabs, areas[area]));
            assertEquals(area, ((ViewPager) root.findViewById(R.id.platform_viewpager)).getCurrentItem());
        }
    }

    @Test
    public void theHomeFeedShowsTheFollowedAccountsItems() {
        FragmentActivity host = show(new NewPublicPlatformFragment(), true);
        View root = host.findViewById(android.R.id.content);
        // Two rows: the Jiujiang item from account 10, which m1 follows, and a row that names
        // "赣云号9". Account 9's Nanchang item must be absent.
        await(() -> feed(root).getChildCount() == 2);
        assertNotNull(findText(feed(root), "九江的新闻"));
        assertNull(findText(feed(root), "南昌的新闻"));
        assertNotNull(findText(feed(root), "赣云号9"));
        // The followed-accounts request carries the member id taken from preferences.
        assertEquals("m1", server.requests("account/followed").get(0).get("memberid"));
    }

    @Test
    public void aMemberWhoFollowsNoAccountSeesTheInvitationToMoreAccounts() {
        // Switches to member m2 and restarts the server with no data, so there are no follows to
        // return.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", 0).edit().putString("memberid", "m2").commit();
        server.stop();
        try {
            server = startServer("{}", 0);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        FragmentActivity host = show(new NewPublicPlatformFragment(), true);
        View panel = host.findViewById(R.id.ll_shape_no_subscribe);
        // With no follows the ll_shape_no_subscribe panel turns visible. Its tv_no_subscribe text
        // opens PlatformMoreActivity.
        await(() -> panel.getVisibility() == View.VISIBLE);
        host.findViewById(R.id.tv_no_subscribe).performClick();
        assertEquals(PlatformMoreActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
