/*
 * AsyncTask that posts a message to NewsFeedsHandler, with the given type as what and a one-shot
 * latch as obj, blocks in the background until that latch is counted down, then notifies the
 * listener on the main thread.
 */
package com.netease.youliao.newsfeeds.task;

import android.os.AsyncTask;
import android.os.Message;

import com.netease.youliao.newsfeeds.core.NewsFeedsHandler;
import com.netease.youliao.newsfeeds.listener.NNFClearCacheListener;

import java.util.concurrent.CountDownLatch;

public class ClearCacheTask extends AsyncTask<Object, Void, Void> {

    private int messageType;
    private NNFClearCacheListener listener;

    public ClearCacheTask(int messageType, NNFClearCacheListener listener) {
        this.messageType = messageType;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Object... params) {
        return sendAndWait(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        notifyFinished(result);
    }

    protected Void sendAndWait(Object... params) {
        CountDownLatch latch = new CountDownLatch(1);
        Message msg = Message.obtain();
        msg.obj = latch;
        msg.what = messageType;
        NewsFeedsHandler.getInstance().sendMessage(msg);
        try {
            // The wait has no timeout, so completion depends on whoever handles the message
            // counting the latch down; an interrupt ends the wait early and the listener is still
            // notified.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void notifyFinished(Void result) {
        // The listener is optional; with null the task only waits and reports nothing.
        if (listener != null) {
            listener.onClearFinish();
        }
    }
}
