/*
 * Runs the filter screen against a CMS server holding 30 records: 25 of type movie and 5 of type
 * tv, each given a region and a genre list by its number. The tests wait for the first page, pull
 * up for the next one and tap filter cells. They then read both the list's size and the query of
 * the latest media/search request.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
public class FilterActivityTest {
    /**
     * Record i takes REGIONS[i % 3] and GENRES[i % 4], so the second region goes to i = 1, 4, 7,
     * ... and the fourth genre list to i = 3, 7, 11, ...
     */
    private static final String[] REGIONS = {"内地", "香港", "美国"};
    private static final String[] GENRES = {"动作,冒险", "爱情", "喜剧,爱情", "武侠"};
    private CmsServer server;
    /**
     * Kept so that a stopped server can be started again with the same records.
     */
    private String data;

    @Before
    public void startCms() throws Exception {
        JSONArray movies = new JSONArray();
        for (int i = 1; i <= 30; i++) {
            movies.add(new JSONObject().fluentPut("contentid", "" + i).fluentPut("title", "影片" + i)
                    .fluentPut("siteid", 10001).fluentPut("pptvtype", i <= 25 ? "movie" : "tv")
                    .fluentPut("region", REGIONS[i % 3]).fluentPut("vtype", GENRES[i % 4]).fluentPut("showtime", "2018"));
        }
        data = new JSONObject().fluentPut("movies", movies).toJSONString();
        server = startServer(data, 0);
    }

    @After
    public void stopCms() {
        server.stop();
    }

    /**
     * Starts the screen with the given category and type, a fixed menu 114 and share site 10001.
     */
    private static FilterActivity start(String category, String pptvType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterActivity.class).putExtra("category", category)
                .putExtra("pptvtype", pptvType).putExtra("menuid", 114).putExtra("share_menu_site_id", 10001);
        return Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
    }

    /** Taps the label (its cell) in the filter row at {@code row}. */
    private static void choose(RecyclerView list, int row, String label) {
        ((View) findText(list.findViewHolderForAdapterPosition(row).itemView, label).getParent()).performClick();
    }

    /**
     * The query parameters of the newest media/search request the server received.
     */
    private Map<String, String> lastSearch() {
        List<Map<String, String>> requests = server.requests("media/search");
        return requests.get(requests.size() - 1);
    }

    @Test
    public void showsTheCategoryFiltersAndReloadsTheResultsWithTheChosenValues() {
        FilterActivity activity = start("movie", "movie");
        RecyclerView list = activity.findViewById(R.id.rvFilter);
        // The item count is the 3 filter rows plus a first page of 20 results; more than 3
        // laid-out children means result rows are on screen too.
        await(() -> list.getAdapter().getItemCount() == 3 + 20 && list.getChildCount() > 3);
        // Children 0 to 2 are the region, genre and year rows, each checked for a value present in
        // the records.
        assertNotNull(findText(list.getChildAt(0), "香港"));
        assertNotNull(findText(list.getChildAt(1), "爱情"));
        assertNotNull(findText(list.getChildAt(2), "2018"));
        assertEquals("movie", lastSearch().get("pptvtype"));

        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        await(() -> !list.canScrollVertically(1));
        // A negative dy drags upward from near the layout's bottom, which asks for the next page
        // once the list sits at its end.
        pull(activity.findViewById(R.id.refreshLayout), -300);
        // The second page adds the remaining 5 of the 25 movie records; the 5 tv records are never
        // counted.
        await(() -> list.getAdapter().getItemCount() == 3 + 25);
        assertEquals("2", lastSearch().get("page"));

        list.scrollToPosition(0);
        await(() -> !list.canScrollVertically(-1));
        choose(list, 0, "香港");
        // The third request follows pages 1 and 2. Of movies 1 to 25, those with i % 3 == 1 are 1,
        // 4, 7, 10, 13, 16, 19, 22 and 25, which makes nine results.
        await(() -> server.requests("media/search").size() == 3 && list.getAdapter().getItemCount() == 3 + 9);
        choose(list, 1, "爱情");
        // The expected count keeps records whose genre list includes the choice, i % 4 of 1 or 2.
        // Of the nine, 1, 10, 13, 22 and 25 remain, five in all.
        await(() -> server.requests("media/search").size() == 4 && list.getAdapter().getItemCount() == 3 + 5);
        choose(list, 2, "2018");
        // Every record has the same year, so choosing it sends a fifth request but leaves the five
        // results; that search carries all three choices and starts again at page 1.
        await(() -> server.requests("media/search").size() == 5);
        assertEquals("香港", lastSearch().get("region"));
        assertEquals("爱情", lastSearch().get("vtype"));
        assertEquals("2018", lastSearch().get("showtime"));
        assertEquals("1", lastSearch().get("page"));
        assertEquals("10001", lastSearch().get("siteid"));
        await(() -> list.getAdapter().getItemCount() == 3 + 5);
    }

    @Test
    public void aPageThatFailedIsAskedForAgainOnTheNextPull() throws Exception {
        FilterActivity activity = start("movie", "movie");
        RecyclerView list = activity.findViewById(R.id.rvFilter);
        await(() -> list.getAdapter().getItemCount() == 3 + 20 && list.getChildCount() > 3);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        await(() -> !list.canScrollVertically(1));
        // Kept so that the restarted server listens on the address the content client already
        // uses.
        int port = server.port();
        server.stop();
        pull(activity.findViewById(R.id.refreshLayout), -300);
        // Half a second of wall time passes with the looper running, so the pull's request against
        // the stopped server can fail before the server returns.
        long failed = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > failed);

        server = startServer(data, port);
        pull(activity.findViewById(R.id.refreshLayout), -300);
        await(() -> list.getAdapter().getItemCount() == 3 + 25);
        // The page that failed is requested again as page 2 and is not skipped.
        assertEquals("2", lastSearch().get("page"));
    }

    @Test
    public void choicenessJoinsTheGenresChosenInEachCategory() {
        // An empty type, so records of both types can match.
        FilterActivity activity = start("choiceness", "");
        RecyclerView list = activity.findViewById(R.id.rvFilter);
        // This category shows 6 filter rows above the first 20 results.
        await(() -> list.getAdapter().getItemCount() == 6 + 20 && list.getChildCount() > 6);
        choose(list, 1, "动画");
        await(() -> server.requests("media/search").size() == 2);
        choose(list, 2, "武侠");
        // The joined genres are expected to match a record with either one. No record has the
        // first genre. The second, at i % 4 == 3, gives 3, 7, 11, 15, 19, 23 and 27: seven,
        // including the tv record 27.
        await(() -> server.requests("media/search").size() == 3 && list.getAdapter().getItemCount() == 6 + 7);
        assertEquals("动画,武侠", lastSearch().get("vtype"));
    }
}
