/*
 * AsyncTask that loads the channel list in the background through NewsDataLoader using the
 * app-wide context, wraps it in a new NNFChannels, and reports it to the listener on the main
 * thread.
 */
package com.netease.youliao.newsfeeds.task;

import android.content.Context;
import android.os.AsyncTask;

import com.netease.youliao.newsfeeds.core.NewsFeedsApp;
import com.netease.youliao.newsfeeds.model.NNFChannels;
import com.netease.youliao.newsfeeds.remote.response.NNFHttpRequestListener;
import com.netease.youliao.newsfeeds.utils.NewsDataLoader;

public class LoadChannelsTask extends AsyncTask<Object, Void, NNFChannels> {

    private NNFHttpRequestListener<NNFChannels> listener;

    public LoadChannelsTask(NNFHttpRequestListener<NNFChannels> listener) {
        this.listener = listener;
    }

    @Override
    protected NNFChannels doInBackground(Object... params) {
        return loadChannels(params);
    }

    @Override
    protected void onPostExecute(NNFChannels result) {
        deliverChannels(result);
    }

    protected NNFChannels loadChannels(Object... params) {
        Context context = NewsFeedsApp.getInstance().getContext();
        NNFChannels channels = new NNFChannels();
        channels.channels = NewsDataLoader.loadChannels(context);
        return channels;
    }

    protected void deliverChannels(NNFChannels result) {
        // Only the success callback is ever called, so an empty or null channel list reaches the
        // listener as a success.
        listener.onHttpSuccessResponse(result);
    }
}
