/*
 * AsyncTask that builds an NNFNews for one channel: banners and tops come from NewsDataLoader, and
 * the feed entries come from NewsCache. For channel type 4 the feed is read straight from the
 * cache; otherwise the task posts a message with what 4, carrying the channel id and a latch, to
 * NewsFeedsHandler, blocks until the latch is released, and then reads the cached news for that
 * id. The result always goes to the listener as a success.
 */
package com.netease.youliao.newsfeeds.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Pair;

import com.netease.youliao.newsfeeds.core.NewsCache;
import com.netease.youliao.newsfeeds.core.NewsFeedsApp;
import com.netease.youliao.newsfeeds.core.NewsFeedsConstants;
import com.netease.youliao.newsfeeds.core.NewsFeedsHandler;
import com.netease.youliao.newsfeeds.model.NNFChannelInfo;
import com.netease.youliao.newsfeeds.model.NNFNews;
import com.netease.youliao.newsfeeds.remote.response.NNFHttpRequestListener;
import com.netease.youliao.newsfeeds.utils.NewsDataLoader;

import java.util.concurrent.CountDownLatch;

public class LoadNewsTask extends AsyncTask<Object, Void, NNFNews> {

    private NNFChannelInfo channelInfo;
    private NNFHttpRequestListener<NNFNews> listener;

    public LoadNewsTask(NNFChannelInfo channelInfo, NNFHttpRequestListener<NNFNews> listener) {
        this.channelInfo = channelInfo;
        this.listener = listener;
    }

    @Override
    protected NNFNews doInBackground(Object... params) {
        return loadNews(params);
    }

    @Override
    protected void onPostExecute(NNFNews result) {
        deliverNews(result);
    }

    protected NNFNews loadNews(Object... params) {
        String cid = channelInfo.channelId;
        NNFNews news = new NNFNews();
        Context context = NewsFeedsApp.getInstance().getContext();

        news.banners = NewsDataLoader.loadNewsInfos(context, NewsFeedsConstants.TYPE_BANNERS, cid);
        news.tops = NewsDataLoader.loadNewsInfos(context, NewsFeedsConstants.TYPE_TOPS, cid);

        // Channel type 4 skips the handler round trip and reads the cache through getNews with the
        // whole channel info, not the id.
        if (4 == channelInfo.channelType) {
            news.infos = NewsCache.getInstance(context).getNews(channelInfo);
            return news;
        }

        // 通知处理线程准备该频道的数据，并等待其完成
        CountDownLatch latch = new CountDownLatch(1);
        Message msg = Message.obtain();
        // The channel id travels with the latch in one Pair, and getCachedNews below runs only
        // after that latch has been counted down.
        msg.obj = new Pair<>(cid, latch);
        msg.what = 4;
        NewsFeedsHandler.getInstance().sendMessage(msg);
        try {
            // Untimed wait; after an interrupt the cache is read anyway, whatever the handler has
            // completed by then.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        news.infos = NewsCache.getInstance(context).getCachedNews(cid);
        return news;
    }

    protected void deliverNews(NNFNews result) {
        listener.onHttpSuccessResponse(result);
    }
}
