/*
 * Runs the more screen for list 7 of menu 114 against a CMS server holding 45 records in that list
 * and one in another. The screen shows them as a three-column grid, twenty at a time. The tests
 * pull up at the bottom to page and pull down at the top to start again, and they read the page
 * numbers and parameters of the movie/more requests. One test starts with the server stopped to
 * reach the failed state and its retry.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cmsserver.CmsServer;
import yugan.jxtvcn.jxntv.R;

import static com.drabetro.cloud.CmsScreens.await;
import static com.drabetro.cloud.CmsScreens.findText;
import static com.drabetro.cloud.CmsScreens.pull;
import static com.drabetro.cloud.CmsScreens.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
    /**
     * Kept so that the server can be started again with the same records after being stopped.
     */
    private String data;
    private CmsServer server;

    @Before
    public void startCms() throws Exception {
        JSONArray movies = new JSONArray();
        for (int i = 1; i <= 45; i++) {
            // Scores cycle with the number's last digit, "8.3" for record 13; each of these
            // records shares list 7, menu 114 and site 10001.
            movies.add(new JSONObject().fluentPut("contentid", "" + i).fluentPut("title", "电影" + i)
                    .fluentPut("score", "8." + i % 10).fluentPut("listid", 7).fluentPut("menuid", 114).fluentPut("siteid", 10001));
        }
        // A record of list 8, which the expected counts of 20, 40 and 45 leave out.
        movies.add(new JSONObject().fluentPut("contentid", "99").fluentPut("title", "另一个列表").fluentPut("listid", 8));
        // a series' record carries its PPTV details (as the detail route answers them); the list still shows it
        movies.getJSONObject(1).put("pptv", new JSONObject().fluentPut("totalnumber", "3").fluentPut("detail", new JSONArray()));
        data = new JSONObject().fluentPut("movies", movies).toJSONString();
        server = startServer(data, 0);
    }

    @After
    public void stopCms() {
        server.stop();
    }

    /**
     * The extras every test starts with; a title is added only where one is checked.
     */
    private static Intent more() {
        return new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class).putExtra("category", "电影")
                .putExtra("menuid", 114).putExtra("share_site_id", 10001).putExtra("listid", 7);
    }

    private static int shown(RecyclerView grid) {
        return grid.getAdapter().getItemCount();
    }

    /**
     * The drag is made only after the grid can no longer scroll down, so it reaches the layout as
     * a pull for more.
     */
    private static void pullUpAtBottom(MoreActivity activity, RecyclerView grid) {
        grid.scrollToPosition(shown(grid) - 1);
        await(() -> !grid.canScrollVertically(1));
        pull(activity.findViewById(R.id.reFreshLayout), -300);
    }

    @Test
    public void showsTheListInThreeColumnsAndPagesUntilTheServerHasNoNextPage() {
        MoreActivity activity = Robolectric.buildActivity(MoreActivity.class, more().putExtra("title", "热播电影")).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rvMore);
        // At 20 a page, the first request fills 20 cells.
        await(() -> shown(grid) == 20 && grid.getChildCount() > 0);
        assertEquals("热播电影", ((TextView) activity.findViewById(R.id.tvMoreTitle)).getText().toString());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("电影1", ((TextView) grid.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());

        // 45 records at 20 a page: page 2 brings the count to 40 and page 3 to 45.
        pullUpAtBottom(activity, grid);
        await(() -> shown(grid) == 40);
        pullUpAtBottom(activity, grid);
        await(() -> shown(grid) == 45);
        // A third pull at 45 must not send a request for a page 4, as the page list checked below
        // confirms.
        pullUpAtBottom(activity, grid);
        grid.scrollToPosition(0);
        await(() -> !grid.canScrollVertically(-1));
        // A positive dy drags down from near the top: a refresh that asks for page 1 again and
        // cuts the grid back to 20.
        pull((SmartRefreshLayout) activity.findViewById(R.id.reFreshLayout), 300);
        await(() -> shown(grid) == 20 && server.requests("movie/more").size() == 4);

        List<Map<String, String>> requests = server.requests("movie/more");
        List<String> pages = new ArrayList<>();
        for (Map<String, String> request : requests) {
            pages.add(request.get("page"));
        }
        // Three pages up and then a refresh: 1, 2, 3, then 1.
        assertEquals(List.of("1", "2", "3", "1"), pages);
        assertEquals("7", requests.get(0).get("listid"));
        assertEquals("114", requests.get(0).get("menuid"));
        assertEquals("10001", requests.get(0).get("siteid"));
        // The first request carries the intent's list, menu and site ids, and the page size 20.
        assertEquals("20", requests.get(0).get("pagesize"));
    }

    @Test
    public void startsWithoutATitle() {
        MoreActivity activity = Robolectric.buildActivity(MoreActivity.class, more()).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rvMore);
        await(() -> shown(grid) == 20);
        // Without a title extra the title view stays empty.
        assertEquals("", ((TextView) activity.findViewById(R.id.tvMoreTitle)).getText().toString());
    }

    @Test
    public void aServerErrorShowsTheFailedStateWhoseTapLoadsAgain() throws Exception {
        // The port is kept before stopping, so the restarted server listens where the client
        // already points.
        int port = server.port();
        server.stop();
        MoreActivity activity = Robolectric.buildActivity(MoreActivity.class, more()).setup().get();
        View loadingView = activity.findViewById(R.id.loading_view);
        await(() -> findText(loadingView, "加载失败，点击重试") != null);

        server = startServer(data, port);
        findText(loadingView, "加载失败，点击重试").performClick();
        RecyclerView grid = activity.findViewById(R.id.rvMore);
        await(() -> shown(grid) == 20);
        assertEquals(View.GONE, loadingView.getVisibility());
        // get(0) fails unless the retry's movie/more request reached the restarted server.
        assertNotNull(server.requests("movie/more").get(0));
    }
}
