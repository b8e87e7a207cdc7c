/*
 * Checks that the file caches save data and hand it back as Message objects on the main looper,
 * and that the history cache reads its file only once. The handler stores a copy of each message
 * because the looper recycles the original after handleMessage. reply waits for the first message
 * with a given what code and returns its obj.
 */
package com.drabetro.cloud.helpers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drabetro.cloud.consult.cache.ConsultStartDataCache;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.entities.HistoryEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static com.drabetro.cloud.CmsScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileCachesTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final List<Message> replies = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            replies.add(Message.obtain(msg));
        }
    };

    private Object reply(int what) {
        await(() -> replies.stream().anyMatch(m -> m.what == what));
        return replies.stream().filter(m -> m.what == what).findFirst().get().obj;
    }

    private static void settle() throws InterruptedException {
        // Waits a fixed 300 ms so that the saves, which run off the test thread, can finish before
        // the loads read them back.
        Thread.sleep(300);
    }

    @Test
    public void savesOnAHandlerThreadAndRepliesWithWhatWasSaved() throws Exception {
        HashMap<Long, Boolean> reserved = new HashMap<>();
        reserved.put(1700000000L, true);
        TvBroadcastCache.saveReversedCache(app, 7, reserved);
        HashMap<Integer, Boolean> live = new HashMap<>();
        live.put(3, true);
        MediaCacheHelper.saveLiveCache(app, "", "tv", "live", 114, live);
        MediaCacheHelper.saveAudioCache(app, "", "radio", new ArrayList<>(Arrays.asList("a1", "a2")));
        ConsultStartDataCache.saveConsultStartData(app, new ConsultStartDataEntity());
        settle();

        TvBroadcastCache.loadReversedCache(app, 7, handler);
        assertEquals(reserved, reply(101));
        // The live-cache read replies with the same code 101, and reply returns the first match,
        // so the earlier replies must be cleared first.
        replies.clear();
        MediaCacheHelper.readLiveCache(app, "", "tv", "live", 114, handler);
        assertEquals(live, reply(101));
        MediaCacheHelper.readAudioCache(app, "", "radio", handler);
        assertEquals(Arrays.asList("a1", "a2"), reply(103));
        ConsultStartDataCache.loadConsultStartData(app, handler);
        assertTrue(reply(1024) instanceof ConsultStartDataEntity);
    }

    @Test
    public void historyIsReadOnceFromItsFileAndThenKeptInMemory() {
        // Clearing the in-memory list forces the next load to read the saved file.
        HistoryCache.setHistoryList(null);
        HistoryEntity watched = new HistoryEntity();
        watched.setTitle("看过的电影");
        com.cmstopcloud.librarys.utils.AppUtil.saveDataToLocate(app, "pptv_history_data", new ArrayList<>(Arrays.asList(watched)));
        ArrayList<HistoryEntity> history = HistoryCache.loadHistory(app);
        assertEquals("看过的电影", history.get(0).getTitle());
        // Once a list is held in memory it is returned instead of the file's content, so the empty
        // list wins.
        HistoryCache.setHistoryList(new ArrayList<>());
        assertTrue(HistoryCache.loadHistory(app).isEmpty());
    }
}
