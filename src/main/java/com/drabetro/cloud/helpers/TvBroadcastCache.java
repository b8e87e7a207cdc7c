/*
 * Loads and saves a per-broadcast reversal map in local storage on short-lived background threads.
 * Each call starts its own HandlerThread, posts one empty message to it, does the storage work in
 * handleMessage and then quits the thread. Both methods build the same key from the id, so a save
 * for id 7 is what a later load for id 7 reads. A load replies to the caller's handler with
 * what=101 and the stored object in obj.
 */
package com.drabetro.cloud.helpers;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.cmstopcloud.librarys.utils.AppUtil;

import java.util.HashMap;

public class TvBroadcastCache {


    /**
     * 在后台线程读取缓存的倒序 map，结果以 what=101 的消息发给 handler
     */
    public static void loadReversedCache(Context context, int id, Handler handler) {
        HandlerThread thread = new HandlerThread("read_reversed_cache");
        thread.start();

        Handler mHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                String key = "tv_broadcast_detail_reversed_" + id;

                Message newMsg = Message.obtain();
                newMsg.what = 101;
                newMsg.obj = AppUtil.loadDataFromLocate(context, key);
                handler.sendMessage(newMsg);

                thread.quit();
            }
        };
        mHandler.sendEmptyMessage(0);
    }

    /**
     * 保存倒序Map到缓存
     */
    public static void saveReversedCache(Context context, int id, HashMap<Long, Boolean> reversedMap) {
        HandlerThread thread = new HandlerThread("save_reversed_cache_single");
        thread.start();

        Handler mHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                String key = "tv_broadcast_detail_reversed_" + id;
                AppUtil.saveDataToLocate(context, key, reversedMap);

                thread.quit();
            }
        };
        mHandler.sendEmptyMessage(0);
    }
}
