/*
 * Robolectric test of the list screen for one menu. A list cached on disk is shown first, under a
 * key built from the package name, the activity class name and a suffix holding the menu id. The
 * local server's first news page then replaces it, pulling at the bottom appends the next page,
 * and tapping an item opens the detail screen carrying that item.
 */
package com.drabetro.cloud.ganyun;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.drabetro.cloud.activities.DetailNewsItemFiveActivity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import cmsserver.CmsServer;
import yugan.jxtvcn.jxntv.R;

import static com.drabetro.cloud.CmsScreens.await;
import static com.drabetro.cloud.CmsScreens.findText;
import static com.drabetro.cloud.CmsScreens.pull;
import static com.drabetro.cloud.CmsScreens.startServer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GanYunListActivityTest {
    private CmsServer server;

    @Before
    public void start() throws Exception {
        JSONArray news = new JSONArray();
        // 25 items with content ids 701 to 725 on menu 31, which gives one full page of 20 and a
        // second page of 5.
        for (int i = 1; i <= 25; i++) {
            news.add(new JSONObject().fluentPut("contentid", "" + (700 + i)).fluentPut("title", "赣云新闻" + i).fluentPut("menuid", 31));
        }
        server = startServer(new JSONObject().fluentPut("news", news).toJSONString(), 0);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void theCachedListShowsFirstThenTheServersPagesAndATapOpensTheDetail() {
        NewItem cached = new NewItem();
        cached.setTitle("缓存的新闻");
        NewsItemEntity list = new NewsItemEntity();
        list.setLists(new ArrayList<>(Collections.singletonList(cached)));
        MenuListEntity entity = new MenuListEntity();
        entity.setList(list);
        // The key has to match the one the activity reads for menu 31, or nothing cached would
        // show before the server answers.
        AppUtil.saveDataToLocate(RuntimeEnvironment.getApplication(),
                "yugan.jxtvcn.jxntv" + GanYunListActivity.class.getName() + "_31_0_10034", entity);
        MenuChildEntity menu = new MenuChildEntity();
        menu.setMenuid(31);
        menu.setName("赣云");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GanYunListActivity.class).putExtra("MenuChildEntity", menu);

        GanYunListActivity activity = Robolectric.buildActivity(GanYunListActivity.class, intent).setup().get();
        RecyclerView items = activity.findViewById(R.id.recyclerView);
        await(() -> findText(items, "缓存的新闻") != null); // the cache is read off the main thread
        // Page 1 replaces the cached item, and 20 entries make up the first page.
        await(() -> items.getAdapter().getItemCount() == 20 && findText(items, "赣云新闻1") != null);
        assertEquals("1", server.requests("news/list").get(0).get("page"));
        assertEquals("31", server.requests("news/list").get(0).get("menuid"));

        // Scrolls to the last loaded row and waits until the list can scroll no further down
        // before pulling.
        items.scrollToPosition(19);
        await(() -> !items.canScrollVertically(1));
        // Pulling the layout by -300 at the bottom loads page 2, whose 5 items are appended for 20
        // + 5 = 25.
        pull(activity.findViewById(R.id.smart_layout), -300);
        await(() -> items.getAdapter().getItemCount() == 25);
        assertEquals("2", server.requests("news/list").get(1).get("page"));

        items.scrollToPosition(0);
        await(() -> findText(items, "赣云新闻1") != null);
        // Row 0 is the first server item, content id 701, and it arrives as the serializable
        // newItem extra.
        items.getLayoutManager().findViewByPosition(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailNewsItemFiveActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("701", ((NewItem) detail.getSerializableExtra("newItem")).getContentid());
    }
}
