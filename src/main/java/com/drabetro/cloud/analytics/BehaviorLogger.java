/*
 * Collects user behavior events (app start, page views, video and audio playback, list, content
 * actions, downloads and picture zoom) as one-line JSON records and posts them in batches to a log
 * endpoint derived from the API base URL. Each log method builds a map of device, network,
 * location and account fields through buildCommonParams, then adds its own fields. It serializes
 * the map with toJson, appends it to the shared pendingLogs list and calls flush. Unless the
 * caller forces it, flush sends nothing until ten records are queued; it then joins all queued
 * records into one "content" parameter and clears the queue.
 */
package com.drabetro.cloud.analytics;

import android.content.Context;

import com.drabetro.cloud.network.ApiClient;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.utils.LogUtils2;
import com.drabetro.ctmediacloud.base.Params;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.NetWorkUtil;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.zt.player.R;
import com.zalnera.videoplayer.utils.PackageUtils;

import org.json.JSONObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

public class BehaviorLogger {

    /**
     * Created lazily and shared; getInstance checks it once outside the class lock and once
     * inside, so only the first callers contend for the lock.
     */
    private static BehaviorLogger instance;
    /**
     * Kept as-is only when the API base URL starts with neither "https" nor "http"; otherwise the
     * constructor rewrites it.
     */
    private String logUrl = "http://logs.default.example/log";
    /**
     * Queue of serialized records waiting to be posted; every log method fills it, and flush
     * empties it once a batch is sent.
     */
    public List<String> pendingLogs = new ArrayList<>();
    private final int batchSize = 10;

    public static BehaviorLogger getInstance() {
        if (instance == null) {
            synchronized (BehaviorLogger.class) {
                if (instance == null) {
                    instance = new BehaviorLogger();
                }
            }
        }
        return instance;
    }

    public BehaviorLogger() {
        if (ApiClient.getBaseUrl().startsWith("https")) {
            logUrl = ApiClient.getBaseUrl().replace("m-api", "logs").replace("v2/", "log");
        } else if (ApiClient.getBaseUrl().startsWith("http")) {
            logUrl = ApiClient.getBaseUrl().replace("m.api", "logs").replace("v2/", "log");
        }
    }

    /**
     * Fills the given map, or a new one when null, with fields shared by every record; callers put
     * their own fields afterwards, so a caller key with the same name replaces the common value.
     */
    private Map<String, String> buildCommonParams(Map<String, String> map, Context context) {
        if (map == null) {
            map = new HashMap<>();
        }
        map.put("time", System.currentTimeMillis() + "");
        map.put("from", "android");
        map.put("ip_address", NetWorkUtil.getIPAddress(context));
        // A missing location fix is reported as "-1" for both coordinates rather than leaving the
        // keys out.
        map.put("longitude", LocationUtils.getInstance().getLocation()==null?"-1":LocationUtils.getInstance().getLocation().getLongitude() +"");
        map.put("latitude", LocationUtils.getInstance().getLocation()==null?"-1":LocationUtils.getInstance().getLocation().getLatitude() +"");
        map.put("network_type", NetWorkUtil.getCurrentNetworkType(context));
        map.put("os_type", "android");
        map.put("os_build", "android " + android.os.Build.VERSION.RELEASE + " (" + android.os.Build.ID + ")");
        map.put("device_name", android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
        map.put("device_id", DeviceUtils.getDeviceId(context));
        map.put("site_id", "10034");
        map.put("app_name", context.getResources().getString(R.string.app_name));
        map.put("version_name", PackageUtils.getVersionName(context));
        map.put("base_url", ApiClient.getBaseUrl());
        // member_id is added only when the account lookup gives a non-empty id, so records from
        // users without one lack the key.
        if (!StringUtils.isEmpty(AccountUtils.getMemberId(context))) {
            map.put("member_id", AccountUtils.getMemberId(context));
        }
        return map;
    }

    /**
     * Writes each entry as "key":value with the value quoted and escaped by JSONObject.quote, so a
     * null value becomes the quoted text "null"; keys are written unescaped.
     */
    private String toJson(Map<String, String> map) {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        for (String key : map.keySet()) {
            sb.append("\"" + key + "\"" + ":" + JSONObject.quote(String.valueOf(map.get(key))) + ",");
        }
        // Drops the comma after the last pair; every map reaching here holds the common fields, so
        // the last character is a comma. A trailing newline ends each record.
        sb.deleteCharAt(sb.length() - 1);
        sb.append("}\n");
        return sb.toString();
    }

    public void flush(Context context, boolean immediatelyPost) {
        // An empty queue returns before any request is built, so a forced flush with nothing
        // queued sends nothing.
        if (pendingLogs == null || pendingLogs.size() == 0) {
            return;
        }
        // With nine records queued and immediatelyPost false nothing is sent; the tenth logged
        // record makes the size 10 and the whole queue is posted.
        if (immediatelyPost || pendingLogs.size() >= batchSize) {
            Params params = new Params();
            String content = "";
            // Records are joined with the "$drabetro$" separator, with none after the last one:
            // two records A and B give "A$drabetro$B".
            for (int i = 0; i < pendingLogs.size(); i++) {
                if (i != pendingLogs.size() - 1) {
                    content = content + pendingLogs.get(i) + "$drabetro$";
                } else {
                    content = content + pendingLogs.get(i);
                }
            }
            LogUtils2.debug("requestSendDataCollect", "行为 : content = " + content);
            // The queue is emptied before the request starts, so the records in this batch are not
            // re-queued if the post fails.
            pendingLogs.clear();
            params.put("content", content);
            ApiClient.getInstance().postUrlData(logUrl, params, String.class, new Subscriber() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable error) {
                    LogUtils2.debug("requestSendDataCollect", "onFailure error=" + error.getMessage());
                }

                @Override
                public void onNext(Object result) {
                    // The request asks for String.class, which is why the raw result is cast to
                    // String here.
                    onLogResult((String) result);
                }

                public void onLogResult(String result) {
                    LogUtils2.debug("requestSendDataCollect", "onSuccess result=" + result);
                }
            });

        }
    }

    public void logStart(Context context) {
        Map<String, String> map = buildCommonParams(null, context);
        map.put("action", "start");
        pendingLogs.add(toJson(map));
        flush(context, false);
    }

    /* *
             * 浏览日志
     */
    public void logView(Context context, int appId, String contentId, String title, long exposureTime, String shareSiteId, String module, String url, String isCollected) {
        // exposureTime is sent as "viewtime", module as "page_source" and isCollected as
        // "is_from_like", and webbrowser is always "webview".
        Map<String, String> map = buildCommonParams(null, context);
        map.put("action", "view");
        map.put("content_id", contentId);
        map.put("viewtime", exposureTime + "");
        map.put("share_site_id", shareSiteId);
        map.put("page_source", module);
        map.put("webbrowser", "webview");
        map.put("url", url);
        map.put("is_from_like", isCollected);
        map.put("appid", appId + "");
        map.put("title", title);
        pendingLogs.add(toJson(map));
        flush(context, false);

    }

    public void logVideo(Context context, String contentId, String title, String shareSiteId, String module, String url, String videoType, String videoPlayedTime, String videoWindowRate, String videoTimesStr) {
        Map<String, String> map = buildCommonParams(null, context);
        map.put("action", "video");
        map.put("content_id", contentId);
        map.put("title", title);
        map.put("share_site_id", shareSiteId);
        map.put("module", module);
        map.put("url", url);
        map.put("video_type", videoType);
        map.put("video_watch_time", videoPlayedTime);
        map.put("video_play_rate", videoWindowRate);
        map.put("video_buffer_count", videoTimesStr);
        pendingLogs.add(toJson(map));
        flush(context, false);
    }

    public void logAudio(Context context, String contentId, String title, String shareSiteId, String module, String url, String audioPlayedTime, String audioPlayRate) {
        Map<String, String> map = buildCommonParams(null, context);
        map.put("action", "audio");
        map.put("content_id", contentId);
        map.put("title", title);
        map.put("share_site_id", shareSiteId);
        map.put("module", module);
        map.put("url", url);
        map.put("audio_play_time", audioPlayedTime);
        map.put("audio_play_rate", audioPlayRate);
        pendingLogs.add(toJson(map));
        flush(context, false);
    }

    public void logList(Context context, String module, String menuName) {
        Map<String, String> map = buildCommonParams(null, context);
        map.put("action", "list");
        map.put("page_source", module);
        map.put("title", menuName);
        pendingLogs.add(toJson(map));
        flush(context, false);
    }

    public void logContent(Context context, String action, String contentId, String shareContentId, String url, String isCollected, int appId, Boolean titleCollect) {
        Map<String, String> map = buildCommonParams(null, context);
        map.put("action", action);
        // For a "search" action the contentId argument carries the search word and is sent as
        // key_word instead of content_id.
        if ("search".equals(action)){
            map.put("key_word", contentId);
        }else {
            map.put("content_id", contentId);
        }
        map.put("share_site_id", shareContentId);
        // The titleCollect flag is written under "isCollected", while the isCollected argument
        // goes to "topic_id"; a null titleCollect becomes the text "null".
        map.put("isCollected", titleCollect+"");
        map.put("url", url);
        map.put("topic_id", isCollected);
        map.put("appid", appId + "");
        map.put("module", getModuleName(appId));
        pendingLogs.add(toJson(map));
        flush(context, false);
    }

    public void logDownload(Context context, String contentId, String shareSiteId, String module, String title) {
        Map<String, String> map = buildCommonParams(null, context);
        map.put("action", "download");
        map.put("content_id", contentId);
        // The shareSiteId argument is sent under file_id.
        map.put("file_id", shareSiteId);
        map.put("module", module);
        map.put("title", title);
        pendingLogs.add(toJson(map));
        flush(context, false);
    }

    public void logPictureScale(Context context, String contentId, String title, int appid, String image) {
        Map<String, String> map = buildCommonParams(null, context);
        map.put("action", "picture_scale");
        map.put("content_id", contentId);
        map.put("title", title);
        map.put("module", getModuleName(appid));
        map.put("appid", appid + "");
        map.put("url", image);
        pendingLogs.add(toJson(map));
        flush(context, false);
    }

    /**
     * Maps an app id to a module label: ids 1–5, 8 and 10–13, and any id not listed, give "news".
     * For example, 210 gives "broke" while 99 falls through to "news".
     */
    public String getModuleName(int appid){
        switch (appid){
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
                return "news";
            case 210:
                return "broke";
            case 700:
                return "poa";
            case 308:
                return "platform";
            case -4:
                return "consult";
            case -13:
                return "scan";
            case -6:
                return "tv_broadcast";
        }
        return "news";
    }
}
