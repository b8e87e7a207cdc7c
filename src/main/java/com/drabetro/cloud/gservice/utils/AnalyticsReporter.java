/*
 * Records app analytics events (page enter and leave, login, share, search, taps and named events)
 * as parameter maps, stores each one as a JSON row through CacheDao, and uploads the stored rows
 * in batches. The first saved record starts an RxJava interval that fires at once and then every
 * three minutes. Each tick reads every cached row, turns the rows back into maps and posts them as
 * one JSON batch. While no analysis URL is known, the batch first waits on a launch-config request
 * whose response supplies the URL, then it is sent. Rows are deleted only after the server answers
 * with code 0. One key and one MD5 signature, built from the first timestamp and a token read from
 * an asset, are reused for every event and batch until stopUpload clears them.
 */
package com.drabetro.cloud.gservice.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.drabetro.cloud.activities.AboutActivity;
import com.drabetro.cloud.activities.DetailLinkItemActivity;
import com.drabetro.cloud.activities.DetailLiveActivity;
import com.drabetro.cloud.activities.DetailNewsItemFiveActivity;
import com.drabetro.cloud.activities.DetailNewsVideoFiveActivity;
import com.drabetro.cloud.activities.EditAccountActivity;
import com.drabetro.cloud.activities.FiveImportNewsActivity;
import com.drabetro.cloud.activities.FiveScannerActivity;
import com.drabetro.cloud.activities.FiveSearchNewsActivity;
import com.drabetro.cloud.activities.HistoryActivity;
import com.drabetro.cloud.activities.IndicatorSelectAty;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.MoreActivity;
import com.drabetro.cloud.activities.MyCommentListActivity;
import com.drabetro.cloud.activities.PlayActivity;
import com.drabetro.cloud.activities.SearchSelectionActivity;
import com.drabetro.cloud.activities.SpecialItemActivity;
import com.drabetro.cloud.activities.TextSizeActivity;
import com.drabetro.cloud.activities.TvBroadcastDetailActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.contribute.ContributeActivity;
import com.drabetro.cloud.contribute.ContributeEditActivity;
import com.drabetro.cloud.contribute.MyContributionActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.feedback.FeedBackHomeActivity;
import com.drabetro.cloud.feedback.MyFeedbackActivity;
import com.drabetro.cloud.ganyun.activity.OAArticleDetailActivity;
import com.drabetro.cloud.ganyun.activity.OAAtlasDetailActivity;
import com.drabetro.cloud.gservice.GServiceActivity;
import com.drabetro.cloud.gservice.db.CacheDao;
import com.drabetro.cloud.gservice.db.CachedRecord;
import com.drabetro.cloud.invite.InviteActivity;
import com.drabetro.cloud.network.ApiClient;
import com.drabetro.cloud.officialaccount.activity.MySubscriptionActivity;
import com.drabetro.cloud.officialaccount.activity.PlatformMoreActivity;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.utils.AssetReader;
import com.drabetro.cloud.utils.LogUtils2;
import com.drabetro.cloud.vrvideo.VrVideoPlayActivity;
import com.drabetro.cloud.wechatandweibo.activity.WeChatActivity;
import com.drabetro.ctmediacloud.base.Params;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.MD5;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.Subscriber;

/**
 * 数据统计上报
 */
public class AnalyticsReporter {

    /**
     * Token mixed into the signature. getDataToken loads it from an asset on first use and keeps
     * it. If that read fails it stays null and the read is tried again on the next call.
     */
    private String dataToken;
    /**
     * Built from the first timestamp seen and then reused. Only stopUpload resets it to empty, so
     * the next event builds a fresh key.
     */
    private String requestKey;
    /**
     * MD5 signature of the cached key, built once and reset together with requestKey in
     * stopUpload.
     */
    private String requestSign;
    /**
     * Upload endpoint. It stays empty until a launch-config response supplies it. While it is
     * empty, each batch goes through fetchLaunchConfig instead of being posted.
     */
    private String analysisUrl = "";//分析地址
    /**
     * Non-null while the upload timer is active. saveRecord therefore starts the timer only once,
     * until stopUpload clears this field.
     */
    private Subscription uploadSubscription;

    private static AnalyticsReporter instance;
    /**
     * Last launch-config response received; getVrUrl reads it.
     */
    private SplashData splashData;
    // 获取上报地址的接口
    private String launchUrl() { // the system property analytics.launch for a run, else the app's own
        // System.getProperty returns the built-in default whenever the property is unset, so the
        // override applies only when the property is set.
        return System.getProperty("analytics.launch", "https://api.media.example/portal/index.php?action=launch");
    }
    private final String platform = "android";

    /**
     * The shared instance is created on first call and returned from then on. The constructor is
     * also public, so other instances with their own timer and key can be created directly.
     */
    public static AnalyticsReporter getInstance() {
        if (instance == null) {
            instance = new AnalyticsReporter();
        }
        return instance;
    }

    /**
     * 上报访问事件
     *
     * @param path  页面路径
     * @param leave true:离开,false:进入
     */
    public void reportPage(String path, boolean leave) {
        // A path that StringUtils2 treats as empty records nothing.
        if (!StringUtils2.isEmpty(path)) {
            Params params = buildParams("visit");
            params.put("pageAction", leave ? "leave" : "enter");
            params.put("path", path);
            saveRecord(params);
        }
    }

    /**
     * 上报页面访问
     *
     * @param activity
     * @param leave    true:离开,false:进入
     */
    public void reportActivityVisit(Activity activity, boolean leave) {
        // attachPageInfo returns null for activities it does not list, and params is reassigned to
        // that result. Visits to unlisted screens are therefore dropped.
        Params params = buildParams("visit");
        params.put("pageAction", leave ? "leave" : "enter");//访问动作
        params = attachPageInfo(activity, params);//页面访问
        if (params != null) {
            saveRecord(params);
        }
    }

    /**
     * 账号登录事件
     */
    public void reportLogin() {
        Params params = buildParams("login");
        // getAppVersion yields null if the package lookup fails, and that null is put as the
        // version.
        params.put("appVersion", getAppVersion());//客户端版本号
        params.put("system", platform);//系统平台
        params.put("ip", AppUtil.getLocalIP());//用户ip
        saveRecord(params);
    }

    /**
     * 上报分享
     *
     * @param path      路径
     * @param title     标题
     * @param channel   分享平台
     * @param source    新闻来源
     * @param contentId 内容id
     */
    public void reportShare(String path, String title, String channel, String source, String contentId) {
        // None of these values is checked for emptiness, so every share call is saved.
        Params params = buildParams("share");
        params.put("path", path);
        params.put("title", title);
        params.put("source", source);
        params.put("channel", channel);
        params.put("contentId", contentId);
        saveRecord(params);
    }

    /**
     * 上报内容搜索
     *
     * @param searchTerm 搜索词
     * @param type       搜索类型
     * @param hit        是否命中:0 未命中,1命中
     */
    public void reportSearch(String searchTerm, String type, boolean hit) {
        if (!StringUtils2.isEmpty(searchTerm)) {
            Params params = buildParams("search");
            params.put("searchTerm", searchTerm);
            params.put("type", type);
            // Stored as an integer flag: 1 when hit is true, 0 otherwise.
            params.put("hit", hit ? 1 : 0);
            saveRecord(params);
        }
    }

    /**
     * 点击事件
     */
    public void reportPress(float x, float y, Activity activity) {
        Params params = buildParams("press");
        // Taps on activities that attachPageInfo does not list are dropped, the same way as in
        // reportActivityVisit.
        params = attachPageInfo(activity, params);//页面访问
        if (params != null) {
            // The coordinates are turned into strings by concatenation, so 12.5f becomes "12.5".
            // Width and height are put as whatever DeviceUtils returns.
            params.put("x", x + "");//像素坐标x
            params.put("y", y + "");//像素坐标y
            params.put("width", DeviceUtils.getScreenWidth(activity));//事件发生时页面宽度
            params.put("height", DeviceUtils.getScreenHeight(activity));//事件发生时页面高度
            saveRecord(params);
        }
    }

    /**
     * 自定义事件:
     * 需要在事件触发地方调用
     *
     * @param name 自定义事件名称
     */
    public void reportEvent(String name) {
        // params is built before the name check. An empty name still fills the cached key and sign
        // but saves no record.
        Params params = buildParams("event");
        if (!StringUtils2.isEmpty(name)) {
            params.put("name", name);
            saveRecord(params);
        }
    }

    /**
     * 传入行为action，返回组装的参数
     */
    private Params buildParams(String action) {
        Params params = new Params();
        // Converts milliseconds to whole seconds by integer division, e.g. 5999 ms gives 5.
        long time = System.currentTimeMillis() / 1000;
        // After the first call this returns the cached key, which carries the first event's time.
        // The date field below always holds the current time.
        String code = buildRequestKey(time);
        params.put("key", code);//用于请求接口的配置key
        params.put("date", time);//当前时间戳
        params.put("sign", buildRequestSign(code));//数据签名
        // Every event carries the member id and device id from the application context.
        params.put("userId", AccountUtils.getMemberId(AppContext.getContext()));//用户id
        params.put("deviceId", DeviceUtils.getDeviceId(AppContext.getContext()));//设备id
        params.put("action", action);//请求动作
        return params;
    }

    /**
     * 获取客户端版本号
     *
     * @return 版本名，获取失败返回null
     */
    private String getAppVersion() {
        // Any exception during the package lookup makes this method return null instead of a
        // version name.
        String version = null;
        try {
            String packageName = AppContext.getContext().getPackageName();
            // 获取packagemanager的实例
            PackageManager packageManager = AppContext.getContext().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(packageName, 0);
            version = packInfo.versionName;
        } catch (Exception e) {
            return null;
        }
        return version;
    }

    /**
     * 保存记录
     */
    private void saveRecord(Params params) {
        CachedRecord record = new CachedRecord();
        // A record that fails to serialize or insert is only logged. The timer setup below still
        // runs.
        try {
            record.setData(FastJsonTools.createJsonString(params));
            CacheDao.getInstance().insert(record);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //上报方案：存储到数据库，定时任务每3分钟一次批量提交.
        if (uploadSubscription == null) {
            // interval(0, 3, MINUTES) emits the tick counts 0, 1, 2 and so on: the first tick
            // comes immediately and each later one three minutes after the previous.
            uploadSubscription = Observable.interval(0L, 3L, TimeUnit.MINUTES).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Object o) {
                    upload((Long) o);
                }

                public void upload(Long aLong) {
                    // Reads every cached row, including rows from earlier batches that were never
                    // deleted. A failed upload is therefore resent on the next tick.
                    List<CachedRecord> list = CacheDao.getInstance().queryAll();
                    LogUtils2.debug("collect", "数据库：" + list.size());
                    List<Map<String, String>> mapList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            String data = list.get(i).getData();
                            // A row that fails to parse is left out of mapList but stays in list.
                            // It is deleted together with the batch if the upload succeeds.
                            Params params = FastJsonTools.createJsonBean(data, Params.class);
                            mapList.add(params.getUrlParams());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // No request is made when no row could be turned into a map.
                    if (mapList.size() > 0) {
                        uploadRecords(mapList, list);
                    }
                }
            });
        }
    }

    /**
     * 上传记录
     */
    private void uploadRecords(List<Map<String, String>> list, final List<CachedRecord> records) {
        try {
            // Without an endpoint, the batch is handed to fetchLaunchConfig, which calls back into
            // this method once it has stored a URL.
            if (StringUtils2.isEmpty(analysisUrl)) {
                fetchLaunchConfig(list, records);
            } else {
                Params params = new Params();
                long timeStamp = System.currentTimeMillis() / 1000;
                // The batch request carries the same cached key and sign as the individual events.
                String dataKey = buildRequestKey(timeStamp);
                params.put("key", dataKey);
                params.put("sign", buildRequestSign(dataKey));
                // The data field is a JSON array with one map per cached event.
                params.put("data", FastJsonTools.createJsonString(list));
                ApiClient.getInstance().requestUrlData(analysisUrl, params, String.class, new Subscriber() {
                    @Override
                    public void onCompleted() {
                        LogUtils2.debug("collect", "埋点请求结束");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils2.debug("collect", "埋点请求异常：" + e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        handleUploadResponse((String) o);
                    }

                    public void handleUploadResponse(String response) {
                        // The response is parsed as JSON and its integer code is read. Only code 0
                        // counts as success.
                        int code = JSON.parseObject(response).getInteger("code");
                        if (code == 0) {
                            LogUtils2.debug("collect", "埋点数据上传成功");
                            // Deletes exactly the rows read for this batch. Rows inserted after
                            // the read stay cached for the next tick.
                            for (int i = 0; i < records.size(); i++) {
                                CacheDao.getInstance().delete(records.get(i));
                            }
                        } else {
                            // On any other code the rows remain cached and are sent again on the
                            // next tick.
                            LogUtils2.debug("collect", "埋点数据上传失败 : " + response);
                        }
                    }
                });
            }

        } catch (Exception e) {
            // An exception while building or sending the request is only logged, and the rows
            // remain cached.
            e.printStackTrace();
        }
    }

    /**
     * 获取页面信息
     *
     * @return 无对应页面时返回null
     */
    public Params attachPageInfo(Activity activity, Params params) {
        String pathName = "";
        String title = "";
        String contentId = "";
        int modelClass = 0;
        NewItem newItem = null;
        String subClass = "";
        // Screens are matched by the full class name of the activity's component, compared against
        // each listed activity class.
        String clasName = activity.getComponentName().getClassName();
        if (StringUtils2.isEqual(FiveScannerActivity.class.getName(), clasName)) {//扫一扫
            pathName = "扫一扫";
        } else if (StringUtils2.isEqual(FiveSearchNewsActivity.class.getName(), clasName)) {//信息搜索
            pathName = "新闻搜索";//新闻搜索
        } else if (StringUtils2.isEqual(PlatformMoreActivity.class.getName(), clasName)) {//更多公众号
            pathName = "订阅更多公众号";
        } else if (StringUtils2.isEqual(OAArticleDetailActivity.class.getName(), clasName)) {//新闻详情
            pathName = "赣云号新闻详情";
            // Article and atlas detail screens report the content id that the activity itself
            // returns.
            contentId = ((OAArticleDetailActivity) activity).getContentId();
        } else if (StringUtils2.isEqual(OAAtlasDetailActivity.class.getName(), clasName)) {//图集
            pathName = "赣云号新闻图集详情";
            contentId = ((OAAtlasDetailActivity) activity).getContentId();
        } else if (StringUtils2.isEqual(PublicPlatformDetailActivity.class.getName(), clasName)) {//公众号详情
            pathName = "赣云号_" + ((PublicPlatformDetailActivity) activity).getPlatformName();
        } else if (StringUtils2.isEqual(SpecialItemActivity.class.getName(), clasName)) {//专题
            pathName = "专题新闻列表";
        } else if (StringUtils2.isEqual(DetailNewsItemFiveActivity.class.getName(), clasName)) {//新闻详情
            pathName = "新闻详情";
            newItem = ((DetailNewsItemFiveActivity) activity).getNewItem();
        } else if (StringUtils2.isEqual(DetailNewsVideoFiveActivity.class.getName(), clasName)) {//视频播放
            pathName = "新闻视频播放";
            newItem = ((DetailNewsVideoFiveActivity) activity).getNewItem();
        } else if (StringUtils2.isEqual(LinkActivity.class.getName(), clasName)) {//微博
            // This branch sets the first-level class to 3 and supplies no NewItem.
            pathName = "微博";
            modelClass = 3;
        } else if (StringUtils2.isEqual(DetailLinkItemActivity.class.getName(), clasName)) {//链接
            pathName = "链接";
            newItem = ((DetailLinkItemActivity) activity).getNewItem();
        } else if (StringUtils2.isEqual(com.drabetro.cloud.wechatandweibo.activity.WeChatActivity.class.getName(), clasName)) {//微信文章
            pathName = "微信文章";
            // For WeChat articles, title, class, category and article id come straight from the
            // activity, not from a NewItem.
            WeChatActivity weChatActivity = (WeChatActivity) activity;
            title = "微信文章";
            modelClass = 3;
            subClass = weChatActivity.getCategory();
            contentId = String.valueOf(weChatActivity.getArticleId());
        } else if (StringUtils2.isEqual(DetailLiveActivity.class.getName(), clasName)) {//直播
            pathName = "直播";
            newItem = ((DetailLiveActivity) activity).getNewItem();
        } else if (StringUtils2.isEqual(TvBroadcastDetailActivity.class.getName(), clasName)) {//电视端
            // The TV detail page uses its own title as the path, a fixed class of 209 and its
            // channel id as the subclass.
            pathName = ((TvBroadcastDetailActivity) activity).getPageTitle();
            modelClass = 209;
            subClass = ((TvBroadcastDetailActivity) activity).getChannelId();
        } else if (StringUtils2.isEqual(GServiceActivity.class.getName(), clasName)) {//赣服通
            pathName = "赣服通";
        } else if (StringUtils2.isEqual(MoreActivity.class.getName(), clasName)) {//热播更多
            // The path combines a fixed prefix with the activity's cache key.
            pathName = "热播_" + ((MoreActivity) activity).getCacheKey();
        } else if (StringUtils2.isEqual(PlayActivity.class.getName(), clasName)) {//影视播放
            pathName = "影视播放详情";
            newItem = ((PlayActivity) activity).getNewItem();
        } else if (StringUtils2.isEqual(VrVideoPlayActivity.class.getName(), clasName)) {//VR视频播放
            pathName = "VR视频详情";
            newItem = ((VrVideoPlayActivity) activity).getNewItem();
        } else if (StringUtils2.isEqual(IndicatorSelectAty.class.getName(), clasName)) {//更多
            pathName = ((IndicatorSelectAty) activity).getPageTitle() + "_更多";
        } else if (StringUtils2.isEqual(HistoryActivity.class.getName(), clasName)) {//热播历史记录
            pathName = "热播历史记录";
        } else if (StringUtils2.isEqual(SearchSelectionActivity.class.getName(), clasName)) {//热播搜一搜
            pathName = "热播搜一搜";
        } else if (StringUtils2.isEqual(com.drabetro.cloud.officialaccount.activity.MySubscriptionActivity.class.getName(), clasName)) {//我的关注
            pathName = "我的关注";
        } else if (StringUtils2.isEqual(InviteActivity.class.getName(), clasName)) {//邀请码
            pathName = "邀请码";
        } else if (StringUtils2.isEqual(MyCommentListActivity.class.getName(), clasName)) {//我的评论
            pathName = "我的评论";
        } else if (StringUtils2.isEqual(FiveImportNewsActivity.class.getName(), clasName)) {//推送消息
            pathName = "推送消息";
        } else if (StringUtils2.isEqual(LinkActivity.class.getName(), clasName)) {//微博
            pathName = ((LinkActivity) activity).getPageTitle();
        } else if (StringUtils2.isEqual(ContributeActivity.class.getName(), clasName)) {//投稿
            pathName = "投稿";
        } else if (StringUtils2.isEqual(ContributeEditActivity.class.getName(), clasName)) {//创建投稿
            pathName = "创建投稿";
        } else if (StringUtils2.isEqual(MyContributionActivity.class.getName(), clasName)) {//我的稿件
            pathName = "我的稿件";
        } else if (StringUtils2.isEqual(TextSizeActivity.class.getName(), clasName)) {//正文字号
            pathName = "正文字号";
        } else if (StringUtils2.isEqual(FeedBackHomeActivity.class.getName(), clasName)) {//意见反馈
            pathName = "意见反馈";
        } else if (StringUtils2.isEqual(MyFeedbackActivity.class.getName(), clasName)) {//我的反馈列表
            pathName = "我的反馈列表";
        } else if (StringUtils2.isEqual(AboutActivity.class.getName(), clasName)) {//关于我们
            pathName = "关于我们";
        } else if (StringUtils2.isEqual(EditAccountActivity.class.getName(), clasName)) {//编辑资料
            pathName = "编辑资料";
        }
        // An unmatched activity returns null and leaves the passed params untouched. Callers then
        // skip saving.
        if (StringUtils2.isEmpty(pathName)) {
            return null;
        } else {
            // Branches that obtain a NewItem take title, class, category and content id from it
            // through resolveClassId.
            if (newItem != null) {
                title = newItem.getTitle();
                modelClass = resolveClassId(newItem);
                subClass = newItem.getCategory();
                contentId = newItem.getContentid();
            }
            // Empty fields are left out of the map rather than sent as empty values.
            if (!StringUtils2.isEmpty(title)) {
                params.put("title", title);//标题
            }
            if (!StringUtils2.isEmpty(contentId)) {
                params.put("contentid", contentId);//内容id
            }
            if (!StringUtils2.isEmpty(subClass)) {
                params.put("subClass", subClass);//二级分类
            }
            // A class of zero or below is not sent.
            if (modelClass > 0) {
                params.put("class", modelClass);//一级分类
            }
            params.put("path", pathName);//路径
            return params;
        }
    }

    /**
     * Appid 4 with video type 1, 2 or 3 maps to 40001, 40002 or 40003; appid 4 with any other type
     * stays 4. Any other positive appid is returned as is, so appid 7 gives 7, and an appid of
     * zero or below gives 10000.
     */
    private int resolveClassId(NewItem newItem) {
        if (newItem.getAppid() == 4) {
            switch (newItem.getVideo_type()) {
                case 1:
                    return 40001;
                case 2:
                    return 40002;
                case 3:
                    return 40003;
                default:
                    return newItem.getAppid();
            }
        } else if (newItem.getAppid() > 0) {
            return newItem.getAppid();
        } else {
            return 10000;
        }
    }

    /**
     * 请求Key，首次生成后缓存
     */
    private String buildRequestKey(long time) {
        // Only the first time is used: a first call with time 5 yields "10034_5", and later calls
        // with other times return that same string.
        if (StringUtils2.isEmpty(requestKey)) {
            requestKey = "10034_" + time;
        }
        return requestKey;
    }

    /**
     * 签名
     */
    private String buildRequestSign(String key) {
        // Once cached, the passed key is ignored. The sign is the MD5 of the first key, an
        // underscore and the data token.
        if (StringUtils2.isEmpty(requestSign)) {
            requestSign = MD5.md5(key + "_" + getDataToken());
        }
        return requestSign;
    }

    /**
     * 签名用的token
     */
    private String getDataToken() {
        if (StringUtils2.isEmpty(dataToken)) {
            try {
                // The asset text is parsed as a JSON map and the value stored under the "10034"
                // entry is taken as the token.
                dataToken = (String) FastJsonTools.createJsonToHashMap(AssetReader.readText(AppContext.getContext(), "use_data_collect_token", "utf-8")).get("10034");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dataToken;
    }

    /**
     * Cancels the timer and clears key and sign, so the next saveRecord restarts the timer with a
     * new key. It does nothing when no timer is active or it is already unsubscribed. The token
     * and the analysis URL are kept.
     */
    public void stopUpload() {
        if (uploadSubscription != null && !uploadSubscription.isUnsubscribed()) {
            uploadSubscription.unsubscribe();
            uploadSubscription = null;
            requestSign = "";
            requestKey = "";
        }
    }

    public AnalyticsReporter() {
    }

    /**
     * Asks ActivityManager for one running task and returns the class name of that first task's
     * top activity.
     */
    public String getTopActivityName(Context context) {
        ActivityManager.RunningTaskInfo info = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningTasks(1).get(0);
        return info.topActivity.getClassName();
    }

    /**
     * Requests the launch config with empty params. When the response has a non-empty
     * analysis_url, it stores the URL and retries uploadRecords with the same batch and rows. If
     * the URL is missing, the rows stay cached for the next tick.
     */
    public void fetchLaunchConfig(final List<Map<String, String>> list, final List<CachedRecord> records) {
        final Params params = new Params();
        ApiClient.getInstance().requestUrlData(launchUrl(), params, SplashData.class, new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtils2.debug("collect", "埋点地址异常：" + e.getMessage());
            }

            @Override
            public void onNext(Object o) {
                handleSplash((SplashData) o);
            }

            public void handleSplash(SplashData data) {
                if (data != null) {
                    // The response is stored even when it carries no analysis URL, so getVrUrl can
                    // still use it.
                    splashData = data;
                    if (!StringUtils2.isEmpty(data.getAnalysis_url())) {
                        LogUtils2.debug("collect", "埋点地址获取成功");
                        analysisUrl = data.getAnalysis_url();
                        uploadRecords(list, records);
                    }
                }
            }
        });
    }

    /**
     * Returns an empty string until a launch-config response has been received, and the VR entry's
     * URL after that.
     */
    public String getVrUrl() {
        if (splashData == null) {
            return "";
        }
        return splashData.getVr().getUrl();
    }
}
