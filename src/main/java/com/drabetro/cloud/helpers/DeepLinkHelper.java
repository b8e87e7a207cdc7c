/*
 * Turns an incoming "yugan" link into a Bundle, and later launches the matching screen from that
 * Bundle. parseLinkBundle reads the intent's data URI and decodes the JSON after "?params=". For
 * host "newsdetail" it builds a NewItem, for host "app" a MenuEntity, and it stores the result
 * next to the host. openLink reads those same keys from an intent's extras, so the bundle has to
 * reach it as extras. extractItemIntent separately rebuilds a TvBroadcastItemEntity from a JSON
 * string extra.
 */
package com.drabetro.cloud.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.drabetro.cloud.activities.FindNewsContainersActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.cmstopcloud.librarys.utils.FastJsonTools;

import java.net.URLDecoder;

public class DeepLinkHelper {
    public static boolean linkHandled;

    public static Bundle parseLinkBundle(Intent intent) {
        Bundle bundle = new Bundle();
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String query = uri.getQuery();
            // Other schemes, a missing intent or URI, and an empty query all yield an empty Bundle
            // with no "host" key, which openLink then ignores.
            if ("yugan".equals(scheme)) {
                if (TextUtils.isEmpty(query)) {
                    return bundle;
                }
                String prefix = scheme + "://" + host + "?params=";
                bundle.putSerializable("host", host);
                if ("newsdetail".equals(host)) {
                    try {
                        String newItemJsonStr = uri.toString().replace(prefix, "");
                        NewItem newItem = FastJsonTools.createJsonBean(URLDecoder.decode(newItemJsonStr, "UTF-8"), NewItem.class);
                        // An item with appid 3 and no content id is given "0", so later code
                        // always sees a non-empty content id for that kind of item.
                        if (newItem.getAppid() == 3 && TextUtils.isEmpty(newItem.getContentid())) {
                            newItem.setContentid("0");
                        }
                        bundle.putSerializable("newItem", newItem);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if ("app".equals(host)) {
                    try {
                        String newItemJsonStr = uri.toString().replace(prefix, "");
                        MenuEntity menuEntity = FastJsonTools.createJsonBean(URLDecoder.decode(newItemJsonStr, "UTF-8"), MenuEntity.class);
                        bundle.putSerializable("MenuEntity", menuEntity);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return bundle;
    }

    public static void openLink(Context context, Intent intent) {

        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            String host = extras.getString("host");
            if ("newsdetail".equals(host)) {
                NewItem newItem = (NewItem) extras.getSerializable("newItem");
                Intent openIntent = new Intent();
                // FLAG_ACTIVITY_NEW_TASK lets the launch work when the context is not an activity,
                // such as an application context.
                openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (newItem != null) {
                    ActivityUtils.startNewsDetailActivity(context, openIntent, new Bundle(), newItem, 6, 0);
                }
            } else if ("app".equals(host)) {
                MenuEntity menuEntity = (MenuEntity) extras.getSerializable("MenuEntity");
                Intent openIntent = new Intent(context, FindNewsContainersActivity.class);
                openIntent.putExtra("MenuEntity", menuEntity);
                openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(openIntent);
            }
        }
    }

    public static Intent extractItemIntent(Intent intent) {
        Intent itemIntent = new Intent();
        // A missing intent or a missing "itemEntity" string returns an empty intent rather than
        // null.
        if(intent == null || intent.getStringExtra("itemEntity") == null){
            return itemIntent;
        }

        // The JSON string is parsed and stored back under the same key, together with the "class"
        // string. Callers therefore receive the entity object instead of raw JSON.
        TvBroadcastItemEntity itemEntity = FastJsonTools.createJsonBean(intent.getStringExtra("itemEntity"), TvBroadcastItemEntity.class);
        String className = intent.getStringExtra("class");
        itemIntent.putExtra("itemEntity",itemEntity);
        itemIntent.putExtra("class",className);

        return itemIntent;
    }
}
