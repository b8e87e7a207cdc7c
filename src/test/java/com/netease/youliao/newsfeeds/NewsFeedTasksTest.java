/*
 * Robolectric tests for the news-feed tasks: the channel list, a channel's news page, channel
 * lookups, the saved-news cache and ad merging. Each test puts fixture data into static hooks on
 * NewsDataLoader and AdNetworks, starts a task with execute(), then calls result() to wait for
 * whatever the task hands back. Listener successes, listener errors and the method-reference
 * callbacks all feed one blocking queue. Each result() call therefore consumes exactly one
 * delivery, in the order the deliveries arrived.
 */
package com.netease.youliao.newsfeeds;

import android.content.Context;
import android.os.Looper;

import com.netease.youliao.newsfeeds.ads.AdNetworks;
import com.netease.youliao.newsfeeds.ads.task.LoadAdsTask;
import com.netease.youliao.newsfeeds.ads.task.LoadNewsListAdsTask;
import com.netease.youliao.newsfeeds.channel.SaveNewsRunnable;
import com.netease.youliao.newsfeeds.core.NewsFeedsApp;
import com.netease.youliao.newsfeeds.core.NewsFeedsConstants;
import com.netease.youliao.newsfeeds.model.NNFAdCell;
import com.netease.youliao.newsfeeds.model.NNFAdInfo;
import com.netease.youliao.newsfeeds.model.NNFChannelInfo;
import com.netease.youliao.newsfeeds.model.NNFChannels;
import com.netease.youliao.newsfeeds.model.NNFNews;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;
import com.netease.youliao.newsfeeds.remote.response.NNFHttpRequestListener;
import com.netease.youliao.newsfeeds.task.ChannelLookupTask;
import com.netease.youliao.newsfeeds.task.ClearCacheTask;
import com.netease.youliao.newsfeeds.task.LoadChannelsTask;
import com.netease.youliao.newsfeeds.task.LoadNewsTask;
import com.netease.youliao.newsfeeds.utils.NewsDataLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedTasksTest {
    /**
     * Robolectric's application context, bound to the app singleton in setUp and passed to
     * SaveNewsRunnable.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a fresh instance for every test, so this queue starts empty each time and
     * nothing carries over between tests.
     */
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<Object>();
    private final NNFHttpRequestListener<Object> listener = new NNFHttpRequestListener<Object>() {
        @Override
        public void onHttpSuccessResponse(Object result) {
            results.add(result);
        }

        @Override
        public void onHttpErrorResponse(int code, String message) {
            // An error is queued as a "code message" string, so it still wakes result(); the
            // caller's typed assertions then fail on it instead of timing out.
            results.add(code + " " + message);
        }
    };

    @Before
    public void setUp() {
        NewsFeedsApp.getInstance().init(context);
    }

    @SuppressWarnings("unchecked")
    private <T> T result() throws InterruptedException {
        for (int i = 0; i < 1000 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Object result = results.poll();
        assertNotNull("nothing reached the listener", result);
        return (T) result;
    }

    /**
     * A non-null producer attaches an ad cell, which makes the item an ad slot in the merge test;
     * null leaves a plain news item.
     */
    private static NNFNewsInfo item(String infoType, String producer) {
        NNFNewsInfo info = new NNFNewsInfo();
        info.infoType = infoType;
        if (producer != null) {
            info.ad = new NNFAdCell();
            info.ad.producer = producer;
        }
        return info;
    }

    private static NNFChannelInfo channel(String id, int type) {
        NNFChannelInfo channel = new NNFChannelInfo();
        channel.channelId = id;
        channel.channelType = type;
        return channel;
    }

    @Test
    public void channelsAndNewsReachTheListenerFromTheFeed() throws Exception {
        NNFChannelInfo sports = channel("T1", 1);
        NewsDataLoader.channels = new NNFChannelInfo[]{sports};
        // The raw cast lets the Object-typed listener stand in for whatever result type the task
        // declares.
        new LoadChannelsTask((NNFHttpRequestListener) listener).execute();
        assertSame(sports, this.<NNFChannels>result().channels[0]);

        NNFNewsInfo banner = item("article", null), top = item("video", null);
        NNFNewsInfo[] page = {item("article", null), item("picset", null)};
        // Banners, tops and the info page are seeded separately by type under the same channel id
        // "T1", and each is expected back in its own array.
        NewsDataLoader.give(NewsFeedsConstants.TYPE_BANNERS, "T1", banner);
        NewsDataLoader.give(NewsFeedsConstants.TYPE_TOPS, "T1", top);
        NewsDataLoader.give(NewsFeedsConstants.TYPE_INFOS, "T1", page);
        new LoadNewsTask(sports, (NNFHttpRequestListener) listener).execute();
        NNFNews news = result();
        assertArrayEquals(new NNFNewsInfo[]{banner}, news.banners);
        assertArrayEquals(new NNFNewsInfo[]{top}, news.tops);
        assertArrayEquals(page, news.infos);

        // This lookup answers through results::add rather than the listener, so its value lands in
        // the same queue.
        new ChannelLookupTask<Integer>(sports, ChannelLookupTask.TYPE_SECOND, results::add).execute();
        assertEquals(Integer.valueOf(2), result());
    }

    @Test
    public void savedNewsAreReadBackUntilTheCacheIsCleared() throws Exception {
        NNFChannelInfo offline = channel("local", 4);
        NNFNewsInfo older = item("article", null), newer = item("article", null);
        // The two saves differ only in the boolean flag and the item. The expected read-back order
        // puts the later save before the earlier one.
        new SaveNewsRunnable(context, offline, new NNFNewsInfo[]{older}, 0, true).run();
        new SaveNewsRunnable(context, offline, new NNFNewsInfo[]{newer}, 0, false).run();
        new LoadNewsTask(offline, (NNFHttpRequestListener) listener).execute();
        assertArrayEquals(new NNFNewsInfo[]{newer, older}, this.<NNFNews>result().infos);
        // Only a non-null answer is required once news has been saved for this channel.
        new ChannelLookupTask<Long>(offline, ChannelLookupTask.TYPE_FIRST, results::add).execute();
        assertNotNull(result());

        // The callback here is a plain runnable. Loading the same channel afterwards must return
        // an empty infos array, not the saved items.
        new ClearCacheTask(5, () -> results.add("cleared")).execute();
        assertEquals("cleared", result());
        new LoadNewsTask(offline, (NNFHttpRequestListener) listener).execute();
        assertEquals(0, this.<NNFNews>result().infos.length);
    }

    @Test
    public void noTaskWaitsForeverOnWorkTheHandlerDoesNotHave() throws Exception {
        // Code 99 and the channel id "unknown" have no matching work or data. Both tasks must
        // still call back, and the load must return an empty infos array rather than nothing.
        new ClearCacheTask(99, () -> results.add("finished")).execute();
        assertEquals("finished", result());
        new LoadNewsTask(channel("unknown", 1), (NNFHttpRequestListener) listener).execute();
        assertEquals(0, this.<NNFNews>result().infos.length);
    }

    @Test
    public void adsAreMergedIntoTheNewsAtTheirSlots() throws Exception {
        // Each network gets exactly one ad here, so any second slot for the same producer has
        // nothing to receive.
        NNFAdInfo gdt = new NNFAdInfo(), ytg = new NNFAdInfo(), inmobi = new NNFAdInfo();
        AdNetworks.give("gdt", gdt);
        AdNetworks.give("ytg", ytg);
        AdNetworks.give("inmobi", inmobi);
        NNFNews news = new NNFNews();
        NNFNewsInfo first = item("article", null), second = item("video", null);
        NNFNewsInfo gdtSlot = item("ad", "gdt"), ytgSlot = item("ad", "ytg");
        // By the assertions below, the slots that receive an ad stay in place with it set. The
        // trailing second "ytg" slot, which finds no ad left, is dropped from infos.
        news.infos = new NNFNewsInfo[]{first, gdtSlot, second, ytgSlot, item("ad", "ytg")};
        news.banners = new NNFNewsInfo[]{item("ad", "inmobi")};
        // The "gdt" ad is used up by gdtSlot in infos, so the assertions expect this tops slot to
        // be removed, leaving tops empty.
        news.tops = new NNFNewsInfo[]{item("ad", "gdt")};
        new LoadNewsListAdsTask(news, listener).execute();
        NNFNews merged = result();
        assertEquals(Arrays.asList(first, gdtSlot, second, ytgSlot), Arrays.asList(merged.infos));
        assertSame(gdt, gdtSlot.adInfo);
        assertSame(ytg, ytgSlot.adInfo);
        assertSame(inmobi, merged.banners[0].adInfo);
        assertEquals(0, merged.tops.length);

        NNFAdInfo next = new NNFAdInfo();
        AdNetworks.give("gdt", next);
        // It asks for 2 ads, but only one new "gdt" ad was given, so the result list holds just
        // that one.
        new LoadAdsTask(gdtSlot.ad, 2, results::add).execute();
        assertEquals(Arrays.asList(next), this.<List<NNFAdInfo>>result());
    }
}
