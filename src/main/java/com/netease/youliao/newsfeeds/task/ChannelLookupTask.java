/*
 * Generic AsyncTask that reads one of two cached values, keyed by the channel id, from NewsCache
 * in the background and delivers it to the listener on the main thread. The type given at
 * construction picks getFirstValue or getSecondValue, and the value is cast unchecked to T.
 */
package com.netease.youliao.newsfeeds.task;

import android.content.Context;
import android.os.AsyncTask;

import com.netease.youliao.newsfeeds.core.NewsCache;
import com.netease.youliao.newsfeeds.core.NewsFeedsApp;
import com.netease.youliao.newsfeeds.listener.ResultListener;
import com.netease.youliao.newsfeeds.model.NNFChannelInfo;

public class ChannelLookupTask<T> extends AsyncTask<Object, Void, T> {

    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;

    private final int type;
    private NNFChannelInfo channelInfo;
    private final ResultListener listener;

    public ChannelLookupTask(NNFChannelInfo channelInfo, int type, ResultListener<T> listener) {
        this.channelInfo = channelInfo;
        this.type = type;
        this.listener = listener;
    }

    @Override
    protected T doInBackground(Object... params) {
        Context context = NewsFeedsApp.getInstance().getContext();
        String cmd = channelInfo.channelId;
        T ret = null;
        // A type other than TYPE_FIRST or TYPE_SECOND matches no case, so the listener receives
        // null.
        switch (type) {
            case TYPE_FIRST:
                ret = (T) NewsCache.getInstance(context).getFirstValue(cmd);
                break;
            case TYPE_SECOND:
                ret = (T) NewsCache.getInstance(context).getSecondValue(cmd);
                break;
        }
        return ret;
    }

    @Override
    protected void onPostExecute(T result) {
        listener.onResult(result);
    }
}
