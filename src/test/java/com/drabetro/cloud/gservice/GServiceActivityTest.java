/*
 * Drives the service-hall screen under Robolectric against a local CMS server whose data holds one
 * hall for menu 5, with two categories and one recommended service. Setup launches
 * GServiceActivity with a MenuEntity for that menu and waits for the list to fill, so each test
 * starts from a loaded screen. One test checks the request, the lists and what a tap opens and
 * records; the other searches and then clears the search.
 */
package com.drabetro.cloud.gservice;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.gservice.db.CacheDao;
import com.drabetro.cloud.gservice.db.CachedRecord;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GServiceActivityTest {
    private CmsServer server;
    private GServiceActivity activity;
    private ListView list;

    /**
     * Builds one service entry with an empty icon and local set to false; its from address is what
     * the first test expects the opened page to receive.
     */
    private static JSONObject service(String name, String url) {
        return new JSONObject().fluentPut("name", name).fluentPut("ico", "").fluentPut("from", url).fluentPut("local", false);
    }

    @Before
    public void openHall() throws Exception {
        JSONArray social = new JSONArray();
        social.add(service("社保查询", "http://127.0.0.1/s/social"));
        social.add(service("医保缴费", "http://127.0.0.1/s/medical"));
        JSONArray traffic = new JSONArray();
        traffic.add(service("违章查询", "http://127.0.0.1/s/traffic"));
        JSONArray types = new JSONArray();
        types.add(new JSONObject().fluentPut("name", "社会保障").fluentPut("services", social));
        types.add(new JSONObject().fluentPut("name", "交通出行").fluentPut("services", traffic));
        JSONArray recommends = new JSONArray();
        recommends.add(service("公积金", "http://127.0.0.1/s/fund"));
        JSONArray halls = new JSONArray();
        halls.add(new JSONObject().fluentPut("menuid", 5).fluentPut("service_type", types).fluentPut("recommends", recommends));
        // The hall's menuid 5 is the id given to the MenuEntity below, and the first test reads it
        // back from the request.
        server = startServer(new JSONObject().fluentPut("service_halls", halls).toJSONString(), 0);

        MenuEntity menu = new MenuEntity();
        menu.setMenuid(5);
        menu.setName("赣服通");
        activity = Robolectric.buildActivity(GServiceActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GServiceActivity.class).putExtra("entity", menu).putExtra("pageSource", "首页")).setup().get();
        list = ((PullToRefreshListView) activity.findViewById(R.id.refresh_list_view)).getRefreshableView();
        // Waiting for the second category rather than the first ensures both categories are bound
        // before any test reads the list.
        await(() -> findText(list, "交通出行") != null);
    }

    @After
    public void stopCms() {
        server.stop();
    }

    @Test
    public void showsTheCategoriesAndATapOpensTheServiceAndRecordsIt() {
        // Request parameters are read back as strings, so menu id 5 is checked as "5".
        assertEquals("5", server.requests("service/data").get(0).get("menuid"));
        assertNotNull(findText(list, "公积金"));
        assertNotNull(findText(list, "社会保障"));
        // The category row is the parent of its title view, and its own RecyclerView holds that
        // category's services, two for the first category.
        View socialRow = ((View) findText(list, "社会保障").getParent());
        RecyclerView services = socialRow.findViewById(R.id.gft_recyclerView);
        // The services bind after the row, so the test waits for both children before clicking;
        // the click goes to the title's parent, the item view, not to the text itself.
        await(() -> services.getChildCount() == 2);
        ((View) findText(services, "医保缴费").getParent()).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(LinkActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1/s/medical", opened.getStringExtra("url"));
        boolean recorded = false;
        // Scans every cached record, because the event is recognized only by its JSON text holding
        // both the event action and the tapped service's name.
        for (CachedRecord record : CacheDao.getInstance().queryAll()) {
            recorded |= record.getData().contains("\"action\":\"event\"") && record.getData().contains("\"name\":\"医保缴费\"");
        }
        assertTrue(recorded);
    }

    @Test
    public void searchKeepsTheServicesWhoseNameHasTheWords() {
        EditText search = activity.findViewById(R.id.search_edit);
        // '违章' occurs only in '违章查询', so only the traffic category should remain; any search text
        // should also show the clear icon.
        search.setText("违章");
        await(() -> findText(list, "社会保障") == null);
        assertNotNull(findText(list, "交通出行"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clear_icon).getVisibility());

        // A word found in no service name empties the list and raises the no-results toast.
        search.setText("公交卡");
        await(() -> findText(list, "交通出行") == null);
        assertEquals("没有搜索到相关内容", ShadowToast.getTextOfLatestToast());

        // Clearing restores both categories, and the loading view must not show its no-data text.
        activity.findViewById(R.id.clear_icon).performClick();
        await(() -> findText(list, "社会保障") != null && findText(list, "交通出行") != null);
        assertNull(findText(activity.findViewById(R.id.loading_view), activity.getString(R.string.loading_no_data)));
    }
}
