/*
 * Reports whether a like record already exists in the local "zans" table, matched by content id
 * (optionally narrowed by site id) or by URL.
 */
package com.drabetro.cloud.helpers;

import android.content.Context;

import com.drabetro.cloud.events.DatabaseManager2;
import com.drabetro.cloud.entities.ZanData;
import com.cmstopcloud.librarys.db.DbHelper;
import com.cmstopcloud.librarys.utils.StringUtils;

public class ZanDbHelper {
    public static boolean hasZanByContentAndSite(Context mContext, DbHelper<ZanData> listener, String contentId, String siteId) {

        // An empty site id drops the site condition, so a content-id match from any site counts.
        // The where clause and the argument array must keep the same number of placeholders.
        String where = StringUtils.isEmpty(siteId) ? " where contentid = ?" : " where contentid = ? and siteid = ?";
        String[] selector = StringUtils.isEmpty(siteId) ? new String[]{contentId} : new String[]{contentId, siteId};
        return DatabaseManager2.getInstance(mContext).exists(listener, ZanData.class, "zans", where, selector);
    }

    public static boolean hasZanByUrl(Context mContext, DbHelper<ZanData> listener, String url) {
        String[] selector = {url};
        return DatabaseManager2.getInstance(mContext).exists(listener, ZanData.class, "zans", " where url = ?", selector);
    }
}
