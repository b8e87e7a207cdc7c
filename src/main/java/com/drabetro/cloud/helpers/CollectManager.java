/*
 * Sends the user's collected items to the server through the CTMediaCloudRequest singleton and
 * keeps a local "collects" table of records waiting to be uploaded. addCollect serializes one item
 * into a one-element JSON array. syncCollectsInBackground reads every stored record on a worker
 * thread, and uploadCollects posts them, clearing the table only when the server call succeeds.
 * Cancelling, paging the user's collections and checking collected state are direct pass-throughs
 * to the request singleton.
 */
package com.drabetro.cloud.helpers;

import android.content.Context;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.events.DatabaseManager;
import com.drabetro.cloud.events.DatabaseManager2;
import com.drabetro.cloud.entities.CollectData;
import com.drabetro.cloud.entities.Collection;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.List;

public class CollectManager {
    /**
     * Deletes every row of the "collects" table; uploadCollects calls this on success so the same
     * records are not sent twice.
     */
    public static void clearCollectTable(Context mContext) {
        DatabaseManager2.getInstance(mContext).clearTable(new DatabaseManager(mContext), "collects");
    }

    public static void addCollect(Context context, NewItem item, rx.Subscriber subscriber) {
        if (null == item) return;
        try {
            // Wrapping the single object in brackets gives the server the same JSON array shape
            // that uploadCollects sends for a batch. A null item returns early and a serialization
            // failure is only printed, so in both cases the subscriber is never called.
            String collectJson = "[" + FastJsonTools.createJsonString(item) + "]";
            postCollectData(context, collectJson, subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 后台线程同步收藏
     */
    public static void syncCollectsInBackground(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty selection with no arguments reads the whole table, and the query runs
                // on this new thread rather than the caller's.
                List<CollectData> collectDatas = DatabaseManager2.getInstance(context).query(new DatabaseManager(context), CollectData.class, "collects", "", new String[0]);
                uploadCollects(context, collectDatas);
            }
        }).start();
    }

    /**
     * 上传收藏记录
     */
    public static void uploadCollects(final Context context, List<CollectData> collectDatas) {
        if (collectDatas == null) {
            return;
        }
        for (CollectData data : collectDatas) {
            // Records whose site id is empty or "0" get a fixed share-site id before
            // serialization; the site id itself is left unchanged.
            if (StringUtils.isEmpty(data.getSiteid()) || "0".equals(data.getSiteid())) {
                data.setSharesiteid("10034");
            }
        }
        CmsBackgroundSubscriber subscriber = new CmsBackgroundSubscriber(context) {
            @Override
            public void onSuccess(Object result) {
                CollectManager.clearCollectTable(context);
            }

            // A failure leaves the table untouched, so the same records are posted again on the
            // next sync.
            @Override
            public void onFailure(String msg) {
            }
        };

        try {
            String data = FastJsonTools.createJsonString(collectDatas);
            CollectManager.postCollectData(context, data, subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void postCollectData(Context mContext, String collectData, rx.Subscriber subscriber) {
        // The signed-in member id is read at call time and sent along with the JSON payload.
        CTMediaCloudRequest.getInstance().addCollectData(collectData, AccountUtils.getMemberId(mContext), subscriber);
    }

    public static void cancelCollect(String contentId, String title, int site, String url, String type, rx.Subscriber subscriber) {
        CTMediaCloudRequest.getInstance().cancelCollected(contentId, title, site, url, type, subscriber);
    }

    /**
     * 获取用户收藏的内容列表信息
     */
    public static void loadMyCollections(String id, int currentPage, int pageSize, CmsSubscriber<NewsItemEntity> subscriber) {
        CTMediaCloudRequest.getInstance().myCollections(id, currentPage, pageSize, NewsItemEntity.class, subscriber);
    }

    public static void checkCollected(String contentId, String title, int site, String url, String userId, rx.Subscriber<Collection> subscriber) {
        CTMediaCloudRequest.getInstance().isCollected(contentId, title, site, url, userId, Collection.class, subscriber);
    }
}
