/*
 * AsyncTask that fills the ad slots of a loaded news page. doInBackground groups the ad entries,
 * starts one load per non-empty group on the shared executor, and blocks on a latch sized to the
 * number of groups until each group's collector has bound its ads into the entries. onPostExecute
 * then hands AdBinder.mergeAds(news) to the listener, or reports code -1 with the exception
 * message if the wait failed.
 */
package com.netease.youliao.newsfeeds.ads.task;

import android.os.AsyncTask;
import android.util.Pair;

import com.netease.youliao.newsfeeds.ads.AdBinder;
import com.netease.youliao.newsfeeds.ads.AdLoader;
import com.netease.youliao.newsfeeds.ads.callback.AdsCallback;
import com.netease.youliao.newsfeeds.core.ExecutorHolder;
import com.netease.youliao.newsfeeds.core.NewsFeedsConstants;
import com.netease.youliao.newsfeeds.model.NNFAdInfo;
import com.netease.youliao.newsfeeds.model.NNFNews;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;
import com.netease.youliao.newsfeeds.remote.response.NNFHttpRequestListener;
import com.netease.youliao.newsfeeds.utils.NNFLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

/**
 * 文章列表广告异步加载任务
 *
 */
public class LoadNewsListAdsTask extends AsyncTask<Object, Void, Pair<Boolean, String>> {

    private final String tag = "LoadNewsListAdsTask";

    private NNFNews news;
    private NNFHttpRequestListener listener;

    public LoadNewsListAdsTask(NNFNews news, NNFHttpRequestListener listener) {
        this.news = news;
        this.listener = listener;
    }

    @Override
    protected Pair<Boolean, String> doInBackground(Object... params) {
        NNFNewsInfo[] infos = news.infos;

        List<NNFNewsInfo> gdtAdList = new ArrayList<>();
        List<NNFNewsInfo> inmobiAdList = new ArrayList<>();
        List<NNFNewsInfo> ytgAdList = new ArrayList<>();
        NNFNewsInfo[] banners = news.banners;
        List<NNFNewsInfo> bannerAdList = new ArrayList<>();

        // Because of the break, only the first ad-typed banner is collected, so the banner group
        // holds at most one entry and requests at most one ad.
        int bannersLen = banners == null ? 0 : banners.length;
        for (int i = 0; i < bannersLen; i++) {
            NNFNewsInfo info = banners[i];
            if (NewsFeedsConstants.INFO_TYPE_AD.equals(info.infoType)) {
                bannerAdList.add(info);
                break;
            }
        }

        // Ad-typed feed entries are split by their ad's producer; entries from any producer other
        // than gdt, inmobi or ytg join no group and get no ad here.
        int infoLen = infos == null ? 0 : infos.length;
        for (int i = 0; i < infoLen; i++) {
            NNFNewsInfo info = infos[i];
            if (NewsFeedsConstants.INFO_TYPE_AD.equals(info.infoType)) {
                if ("gdt".equals(info.ad.producer)) {
                    gdtAdList.add(info);
                } else if ("inmobi".equals(info.ad.producer)) {
                    inmobiAdList.add(info);
                } else if ("ytg".equals(info.ad.producer)) {
                    ytgAdList.add(info);
                }
            }
        }

        int bannerAdCount = bannerAdList.size();
        int gdtAdCount = gdtAdList.size();
        int inmobiAdCount = inmobiAdList.size();
        int ytgAdCount = ytgAdList.size();

        Executor executor = ExecutorHolder.getExecutor();
        // Example: one banner ad, three gdt entries and no inmobi or ytg entries give adCount 4
        // and latchCount 2, so two loads start and the latch waits for two countdowns.
        int adCount = bannerAdCount + gdtAdCount + inmobiAdCount + ytgAdCount;

        if (adCount > 0) {
            int latchCount = 0;

            if (bannerAdCount > 0) {
                latchCount++;
            }
            if (gdtAdCount > 0) {
                latchCount++;
            }
            if (inmobiAdCount > 0) {
                latchCount++;
            }
            if (ytgAdCount > 0) {
                latchCount++;
            }

            // The latch count must equal the number of runnables started below, since each
            // collector counts down once; otherwise await would release early or never return.
            CountDownLatch latch = new CountDownLatch(latchCount);
            if (bannerAdCount > 0) {
                // Each group is requested with its first entry's ad cell and the group size as the
                // count, so one request serves the whole group.
                executor.execute(AdLoader.createLoadRunnable(bannerAdList.get(0).ad, bannerAdCount, new AdsResultCollector(bannerAdList, latch)));
            }
            if (gdtAdCount > 0) {
                executor.execute(AdLoader.createLoadRunnable(gdtAdList.get(0).ad, gdtAdCount, new AdsResultCollector(gdtAdList, latch)));
            }
            if (inmobiAdCount > 0) {
                executor.execute(AdLoader.createLoadRunnable(inmobiAdList.get(0).ad, inmobiAdCount, new AdsResultCollector(inmobiAdList, latch)));
            }
            if (ytgAdCount > 0) {
                executor.execute(AdLoader.createLoadRunnable(ytgAdList.get(0).ad, ytgAdCount, new AdsResultCollector(ytgAdList, latch)));
            }

            try {
                // Untimed wait that returns only after each started collector has counted down; an
                // exception here ends the task with a failed result carrying its message.
                latch.await();
            } catch (Exception e) {
                return new Pair<>(false, e.getMessage());
            }

            NNFLogUtil.v(tag, "所有广告线程结束");
        }
        // Also reached when there are no ad entries at all, in which case nothing is loaded and
        // the news is merged as it stands.
        return new Pair<>(true, null);
    }

    @Override
    protected void onPostExecute(Pair<Boolean, String> result) {
        deliverResult(result);
    }

    /**
     * Runs on the main thread; the collectors have already bound the ads into the news entries in
     * place before mergeAds is called.
     */
    protected void deliverResult(Pair<Boolean, String> result) {
        if (result.first) {
            listener.onHttpSuccessResponse(AdBinder.mergeAds(news));
        } else {
            listener.onHttpErrorResponse(-1, result.second);
        }
    }

    /**
     * 聚合广告结果的collector
     *
     */
    private static class AdsResultCollector implements AdsCallback {

        private List<NNFNewsInfo> items;
        private CountDownLatch latch;

        public AdsResultCollector(List<NNFNewsInfo> items, CountDownLatch latch) {
            this.items = items;
            this.latch = latch;
        }

        @Override
        public void onAdsLoaded(List<NNFAdInfo> ads) {
            // Binds ads to entries pairwise in order and stops at the shorter list: with 3 entries
            // and 2 ads the third entry stays unbound, and a null list binds nothing.
            int itemSize = items.size();
            int adSize = ads == null ? 0 : ads.size();

            int count = Math.min(itemSize, adSize);
            for (int i = 0; i < count; i++) {
                AdBinder.bindAd(items.get(i), ads.get(i));
            }
            // Counted down even when no ads arrive, so an empty or failed load still releases the
            // waiting task.
            latch.countDown();
        }
    }
}
