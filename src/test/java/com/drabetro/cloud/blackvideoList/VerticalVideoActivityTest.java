/*
 * Robolectric tests that open the vertical video feed against a stub CMS server prepared by
 * BlackVideoListActivityTest.startVideos, then follow the one shared VerticalVideoPlayerManager
 * instance as it plays the first page and moves to the next page after a scroll. The manager is
 * reached through getInstance, so teardown destroys it before stopping the server, and playback
 * state does not carry into the next test.
 */
package com.drabetro.cloud.blackvideoList;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.drabetro.cloud.blackvideoList.activity.VerticalVideoActivity;
import com.zt.player.VerticalVideoPlayerManager;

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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class VerticalVideoActivityTest {
    private CmsServer server;

    @Before
    public void start() throws Exception {
        server = BlackVideoListActivityTest.startVideos(2);
    }

    @After
    public void stop() {
        // The player singleton is torn down before the server goes, so the next test gets its
        // instance from getInstance with nothing left over from this one.
        VerticalVideoPlayerManager.getInstance().destory();
        server.stop();
    }

    @Test
    public void eachPageShowsOneVideoThatPlaysAndASwipePlaysTheNext() {
        // Only content_id is passed; the search request is then expected to carry type "2".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerticalVideoActivity.class).putExtra("content_id", "7");
        VerticalVideoActivity activity = Robolectric.buildActivity(VerticalVideoActivity.class, intent).setup().get();
        RecyclerView pages = ((PullToRefreshRecyclerView) activity.findViewById(R.id.rv)).getRefreshableView();
        VerticalVideoPlayerManager player = VerticalVideoPlayerManager.getInstance();
        // Loading and playback are asynchronous, so the test polls until a player exists and is
        // playing before it reads any page.
        await(() -> player.getCurrentVerticalVideoPlayer() != null && player.isPlaying());
        assertEquals("2", server.requests("video/search").get(0).get("type"));
        assertEquals(0, player.getCurrPos());
        // Comparing parents by identity shows that the player's view is mounted inside page 0's
        // surface container, not somewhere else in the layout.
        assertSame(pages.getLayoutManager().findViewByPosition(0).findViewById(R.id.vertical_surface_container),
                player.getCurrentVerticalVideoPlayer().getParent());
        assertEquals("视频501", ((TextView) pages.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_content)).getText().toString());

        // After the scroll, the same assertion against page 1's container shows that the player's
        // view moved to the new page and the current position followed it.
        pages.smoothScrollToPosition(1);
        await(() -> player.getCurrPos() == 1 && player.isPlaying());
        assertSame(pages.getLayoutManager().findViewByPosition(1).findViewById(R.id.vertical_surface_container),
                player.getCurrentVerticalVideoPlayer().getParent());
    }

    @Test
    public void aFeedStartedWithoutAColumnShowsTheVideosOfAllColumns() {
        // Without any extras, the search request must send columnid "0" and the feed fills with
        // four items.
        VerticalVideoActivity activity = Robolectric.buildActivity(VerticalVideoActivity.class).setup().get();
        RecyclerView pages = ((PullToRefreshRecyclerView) activity.findViewById(R.id.rv)).getRefreshableView();
        await(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 4);
        assertEquals("0", server.requests("video/search").get(0).get("columnid"));
    }
}
