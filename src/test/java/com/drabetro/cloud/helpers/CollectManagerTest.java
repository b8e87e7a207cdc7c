/*
 * Runs CollectManager's favourite calls against a local CMS server, with member 42 stored in the
 * account preferences before each test. Answer subscribers turn the callbacks into blocking
 * results, and collected asks whether a content id is a favourite of member 42 on site 10034. One
 * test adds, checks, lists and cancels a favourite; the other uploads a row saved locally and
 * expects the local table to be emptied.
 */
package com.drabetro.cloud.helpers;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.drabetro.cloud.entities.CollectData;
import com.drabetro.cloud.entities.Collection;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.events.DatabaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cmsserver.CmsServer;

import static com.drabetro.cloud.CmsScreens.await;
import static com.drabetro.cloud.CmsScreens.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CollectManagerTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private CmsServer server;

    @Before
    public void start() throws Exception {
        server = startServer("{}", 0);
        app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("memberid", "42").commit();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Blocks until the check answers; on failure the result stays null, so the is_collected call
     * would throw.
     */
    private static boolean collected(String contentId) {
        Answer<Collection> answer = new Answer<>();
        CollectManager.checkCollected("42", "10034", 1, contentId, "", answer);
        return answer.get().is_collected();
    }

    @Test
    public void addsChecksListsAndCancelsTheMembersFavourites() {
        NewItem item = new NewItem();
        item.setContentid("7");
        item.setTitle("新闻七");
        item.setAppid(1);
        Answer<String> added = new Answer<>();
        CollectManager.addCollect(app, item, added);
        added.get();
        assertTrue(collected("7"));
        // Content 8 was never added, so this check shows the answer depends on the content id.
        assertFalse(collected("8"));

        Answer<NewsItemEntity> mine = new Answer<>();
        CollectManager.loadMyCollections("42", 1, 20, mine);
        assertEquals("新闻七", mine.get().getLists().get(0).getTitle());

        Answer<String> cancelled = new Answer<>();
        CollectManager.cancelCollect("42", "10034", 1, "7", "", cancelled);
        cancelled.get();
        assertFalse(collected("7"));
    }

    @Test
    public void syncUploadsTheLocalCollectsUnderTheDefaultSiteAndClearsThem() {
        DatabaseManager<CollectData> dao = new DatabaseManager<>(app);
        CollectData row = new CollectData();
        row.contentid = "9";
        row.title = "未登录时的收藏";
        // The row is stored locally with site "0"; the uploaded copy is expected to carry
        // sharesiteid 10034 instead.
        row.siteid = "0";
        dao.save(row);

        CollectManager.syncCollectsInBackground(app);
        // The sync runs off the test thread, so the test waits for the local collects table to
        // empty before reading the server's record of the upload.
        await(() -> dao.query("select * from collects", null, CollectData.class).isEmpty());
        assertEquals("42", server.requests("collect/add").get(0).get("memberid"));
        CollectData uploaded = JSON.parseArray(server.requests("collect/add").get(0).get("data"), CollectData.class).get(0);
        assertEquals("未登录时的收藏", uploaded.title);
        assertEquals("10034", uploaded.sharesiteid);
        assertTrue(collected("9"));
    }
}
