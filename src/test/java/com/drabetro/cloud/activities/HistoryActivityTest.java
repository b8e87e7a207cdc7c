/*
 * Seeds the stored viewing history with a few entries and opens the history screen. It checks the
 * order the screen lists them in and that deleting a row removes that entry from the store. It
 * also checks that tapping a row starts the player with the entry's content id, category and menu
 * id.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.AppUtil;
import com.drabetro.cloud.entities.HistoryEntity;
import com.drabetro.cloud.helpers.HistoryCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import yugan.jxtvcn.jxntv.R;

import static com.drabetro.cloud.CmsScreens.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    /**
     * An entry with a fixed published value; only the id, title, category and menu id differ
     * between entries.
     */
    private static HistoryEntity watched(int contentId, String title, String category, int menuId) {
        HistoryEntity entity = new HistoryEntity();
        entity.setContentid(contentId);
        entity.setTitle(title);
        entity.setCategory(category);
        entity.setMenuid(menuId);
        entity.setPublished("05-01");
        return entity;
    }

    /**
     * Reads the title of the laid-out child at that index, which the tests take as the row at that
     * position.
     */
    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void showsTheWatchesNewestFirstDeletesOneAndOpensThePlayerWithTheOther() {
        ArrayList<HistoryEntity> saved = new ArrayList<>();
        saved.add(watched(1001, "长津湖", "电影", 114));
        saved.add(watched(2001, "琅琊榜", "电视剧", 142));
        // Saved oldest first under the key the screen loads from; the rows show the reverse order.
        AppUtil.saveDataToLocate(RuntimeEnvironment.getApplication(), "pptv_history_data", saved);
        // Done after saving and before the screen is built, so the rows the test checks match the
        // list just saved.
        HistoryCache.setHistoryList(null);
        HistoryActivity screen = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvHistory);
        await(() -> list.getChildCount() == 2);
        // The entry saved last is listed first.
        assertEquals("琅琊榜", title(list, 0));
        assertEquals("长津湖", title(list, 1));

        // Deletes the first row, which holds entry 2001.
        list.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        await(() -> list.getChildCount() == 1);
        // The store is polled with await, so the looper keeps running until the deletion is
        // written; entry 1001 must be the only one left.
        await(() -> {
            @SuppressWarnings("unchecked")
            List<HistoryEntity> stored = (List<HistoryEntity>) AppUtil.loadDataFromLocate(screen, "pptv_history_data");
            return stored.size() == 1 && stored.get(0).getContentid() == 1001;
        });

        // The one row left now holds entry 1001, and its tap must carry that entry's values into
        // the player's intent.
        list.getChildAt(0).findViewById(R.id.rlHistory).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1001, play.getIntExtra("contentid", 0));
        assertEquals("电影", play.getStringExtra("category"));
        assertEquals(114, play.getIntExtra("menuid", 0));
    }

    @Test
    public void deletingOneKeepsTheOthersInTheirStoredOrder() {
        ArrayList<HistoryEntity> saved = new ArrayList<>();
        saved.add(watched(1001, "长津湖", "电影", 114));
        saved.add(watched(2001, "琅琊榜", "电视剧", 142));
        saved.add(watched(3001, "山海情", "电视剧", 142));
        AppUtil.saveDataToLocate(RuntimeEnvironment.getApplication(), "pptv_history_data", saved);
        HistoryCache.setHistoryList(null);
        HistoryActivity screen = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvHistory);
        await(() -> list.getChildCount() == 3);

        // Row 0 is entry 3001, the one saved last. Deleting it must leave 1001 then 2001, in the
        // order they were saved, not in the shown reverse order.
        list.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        await(() -> {
            @SuppressWarnings("unchecked")
            List<HistoryEntity> stored = (List<HistoryEntity>) AppUtil.loadDataFromLocate(screen, "pptv_history_data");
            return stored.size() == 2;
        });
        @SuppressWarnings("unchecked")
        List<HistoryEntity> stored = (List<HistoryEntity>) AppUtil.loadDataFromLocate(screen, "pptv_history_data");
        assertEquals(1001, stored.get(0).getContentid());
        assertEquals(2001, stored.get(1).getContentid());
    }
}
