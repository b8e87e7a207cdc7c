package com.drabetro.cloud.helpers;

import android.content.Context;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/** Loads a news item's detail from the content server for a screen. */
public class NewsDataLoader {
    private static NewsDataLoader instance;

    public interface NewsDetailCallback {
        void onSuccess(NewsDetailEntity entity);

        void onFailure(String error);
    }

    public static synchronized NewsDataLoader getInstance() {
        if (instance == null) {
            instance = new NewsDataLoader();
        }
        return instance;
    }

    /** The item's detail (of its sharing site when it has one) goes to the callback, unless the screen has closed. */
    public void loadNewsDetail(Context context, NewItem item, final NewsDetailCallback callback) {
        // The sharing site wins when its id is positive. For example, sharesiteid 12 gives "12".
        // Zero or less falls back to the item's own siteid.
        String siteId = item.getSharesiteid() > 0 ? item.getSharesiteid() + "" : item.getSiteid();
        // The item and the callback must not be null. The callback gets exactly the entity or
        // error text that the request reports.
        CTMediaCloudRequest.getInstance().requestNewsDetail(item.getContentid(), siteId, item.getAppid(),
                NewsDetailEntity.class, new CmsSubscriber<NewsDetailEntity>(context) {
                    @Override
                    public void onSuccess(NewsDetailEntity entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    public void onFailure(String error) {
                        callback.onFailure(error);
                    }
                });
    }
}
