/*
 * Reads and writes the cached consult start data under one storage key. Each call does its work on
 * a new single-use background thread, which quits once its one message is handled.
 */
package com.drabetro.cloud.consult.cache;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.cmstopcloud.librarys.utils.AppUtil;

public class ConsultStartDataCache
{
    public static void loadConsultStartData(final Context context, final Handler handler) {
        final HandlerThread handlerThread = new HandlerThread("consult_start_data_cache");
        handlerThread.start();
        new Handler(handlerThread.getLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The result goes back on the caller's handler with what set to 1024 and the
                // loaded object in obj, so that handler must check for 1024 and cast obj itself.
                Message mes = Message.obtain();
                mes.what = 1024;
                mes.obj = AppUtil.loadDataFromLocate(context, "CONSULT_START_DATA_CACHE_PATH");
                handler.sendMessage(mes);
                handlerThread.quit();
            }
        }.sendEmptyMessage(0);
    }

    public static void saveConsultStartData(Context context, final ConsultStartDataEntity startDataEntity) {
        HandlerThread handlerThread = new HandlerThread("save_likes_cache");
        handlerThread.start();
        new Handler(handlerThread.getLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // This uses the same key as the loader, so a later load returns this entity.
                AppUtil.saveDataToLocate(context, "CONSULT_START_DATA_CACHE_PATH", startDataEntity);
                handlerThread.quit();
            }
        }.sendEmptyMessage(0);
    }
}
