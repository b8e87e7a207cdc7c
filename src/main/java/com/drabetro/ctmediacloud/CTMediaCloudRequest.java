package com.drabetro.ctmediacloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.ctmediacloud.base.ApiService;
import com.drabetro.ctmediacloud.base.CmsException;
import com.drabetro.ctmediacloud.base.Params;
import com.drabetro.ctmediacloud.util.FastJsonTools;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The app's client of the CMS content API. The app's Application calls {@link #init} with the server address,
 * the app's site id and its app key (sent with every request). Each request method builds its request from its
 * arguments; the answer is the API's envelope {@code {"state": true, "data": ...}}, whose {@code data} is parsed
 * into the class the caller gives and delivered to its subscriber on the main thread. An answer
 * {@code {"state": false, "error": "..."}} arrives as a {@link CmsException}, a failed call as its exception, both
 * through the subscriber's {@code onError}. The returned {@link OpenCmsClient} cancels the request.
 */
public class CTMediaCloudRequest {
    /**
     * Shared by the whole app. init must run before any request, since apiService is null until
     * then.
     */
    private static CTMediaCloudRequest instance;
    private ApiService apiService;
    private int siteId;
    private String appKey;

    public static synchronized CTMediaCloudRequest getInstance() {
        if (instance == null) {
            instance = new CTMediaCloudRequest();
        }
        return instance;
    }

    /** @param server the server address, ending in "/" (e.g. http://127.0.0.1:8360/) */
    public void init(String server, int siteId, String appKey) {
        // get and post send these with every request as app_siteid and appkey. This is apart from
        // the siteid that some methods pass.
        this.siteId = siteId;
        this.appKey = appKey;
        // Retrofit rejects a base URL whose path does not end in "/". Calling init again replaces
        // the service and its client; requests already under way keep the old ones.
        apiService = new Retrofit.Builder()
                .baseUrl(server)
                .client(new OkHttpClient())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /** A page of the videos of a channel module's list (its "more" screen). */
    public <T> OpenCmsClient requestMoreMovieListData(int page, int pageSize, String listId, String menuId, int siteId,
                                                      String memberId, String areas, Class<T> clazz, Subscriber<T> subscriber) {
        // chaiSang false asks for the app's own site.
        return requestMoreMovieListData(false, page, pageSize, listId, menuId, siteId, memberId, areas, clazz, subscriber);
    }

    /** As above; {@code chaiSang} asks for the ChaiSang site's videos. */
    public <T> OpenCmsClient requestMoreMovieListData(boolean chaiSang, int page, int pageSize, String listId, String menuId,
                                                      int siteId, String memberId, String areas, Class<T> clazz,
                                                      Subscriber<T> subscriber) {
        // chaisang is 1 only when asked for. Otherwise null is put, and Params decides what is
        // sent.
        Params params = new Params().put("page", page).put("pagesize", pageSize).put("listid", listId)
                .put("menuid", menuId).put("siteid", siteId).put("memberid", memberId).put("areas", areas).put("chaisang", chaiSang ? 1 : null);
        return get("movie/more", params, clazz, subscriber);
    }

    /** A page of the videos that match the filter values (an empty value matches all). */
    public <T> OpenCmsClient searchMediaListData1(int siteId, boolean chaiSang, int page, int pageSize, String region,
                                                  String showTime, String vtype, String tag, String pptvType,
                                                  Class<T> clazz, Subscriber<T> subscriber) {
        Params params = new Params().put("siteid", siteId).put("page", page).put("pagesize", pageSize)
                .put("region", region).put("showtime", showTime).put("vtype", vtype).put("tag", tag)
                .put("pptvtype", pptvType).put("chaisang", chaiSang ? 1 : null);
        // This uses the same path as searchMediaListData; the two differ only in their parameters.
        return get("media/search", params, clazz, subscriber);
    }

    /** A video channel's page of a menu: its slides and its modules' lists ({@code chaiSang}: the ChaiSang site's). */
    public <T> OpenCmsClient requestMovieListData(String menuId, int siteId, String memberId, String areas,
                                                  Class<T> clazz, Subscriber<T> subscriber) {
        // chaiSang false asks for the app's own site.
        return requestMovieListData(false, menuId, siteId, memberId, areas, clazz, subscriber);
    }

    public <T> OpenCmsClient requestMovieListData(boolean chaiSang, String menuId, int siteId, String memberId,
                                                  String areas, Class<T> clazz, Subscriber<T> subscriber) {
        Params params = new Params().put("menuid", menuId).put("siteid", siteId).put("memberid", memberId)
                .put("areas", areas).put("chaisang", chaiSang ? 1 : null);
        return get("movie/list", params, clazz, subscriber);
    }

    /** A video's details with its episodes ({@code chaiSang}: from the ChaiSang site). */
    public <T> OpenCmsClient requestMovieDetailsData(String contentId, int siteId, String menuId, String memberId,
                                                     String areas, Class<T> clazz, Subscriber<T> subscriber) {
        // chaiSang false asks for the app's own site.
        return requestMovieDetailsData(false, contentId, siteId, menuId, memberId, areas, clazz, subscriber);
    }

    public <T> OpenCmsClient requestMovieDetailsData(boolean chaiSang, String contentId, int siteId, String menuId,
                                                     String memberId, String areas, Class<T> clazz,
                                                     Subscriber<T> subscriber) {
        Params params = new Params().put("contentid", contentId).put("siteid", siteId).put("menuid", menuId)
                .put("memberid", memberId).put("areas", areas).put("chaisang", chaiSang ? 1 : null);
        return get("movie/detail", params, clazz, subscriber);
    }

    /** A page of the videos whose title holds the keyword, of one PPTV type ({@code pptvSite}: the ChaiSang site's). */
    public <T> OpenCmsClient searchMediaListData(boolean pptvSite, int page, int pageSize, String keyword,
                                                 String pptvType, Class<T> clazz, Subscriber<T> subscriber) {
        Params params = new Params().put("page", page).put("pagesize", pageSize).put("keyword", keyword)
                .put("pptvtype", pptvType).put("chaisang", pptvSite ? 1 : null);
        return get("media/search", params, clazz, subscriber);
    }

    /** A page of the news whose title holds the keyword. */
    public <T> OpenCmsClient searchNewsListData(int page, int pageSize, String keyword, Class<T> clazz,
                                                Subscriber<T> subscriber) {
        return get("news/search", new Params().put("page", page).put("pagesize", pageSize).put("keyword", keyword),
                clazz, subscriber);
    }

    /** The app's menus (the start configuration's {@code menu} list: news menus and the video channel's). */
    public <T> OpenCmsClient requestAppMenu(Class<T> clazz, Subscriber<T> subscriber) {
        return get("app/menu", new Params(), clazz, subscriber);
    }

    /** The words most searched for. */
    public <T> OpenCmsClient requestHotSearchWords(Class<T> clazz, Subscriber<T> subscriber) {
        return get("search/hotwords", new Params(), clazz, subscriber);
    }

    /** Whether the accounts the member follows have published since the member last looked ({@code data} 1). */
    public <T> OpenCmsClient requestMyAttentionUpdate(String memberId, Class<T> clazz, Subscriber<T> subscriber) {
        return get("attention/update", new Params().put("memberid", memberId), clazz, subscriber);
    }

    /** The news list of the Baidu news channel. */
    public <T> OpenCmsClient requestBaiDuNewsList(String keyword, Class<T> clazz, Subscriber<T> subscriber) {
        return get("news/baidu", new Params().put("keyword", keyword), clazz, subscriber);
    }

    /** Adds items (a JSON array of them) to the member's favourites. */
    public OpenCmsClient addCollectData(String data, String memberId, Subscriber<String> subscriber) {
        return post("collect/add", new Params().put("memberid", memberId).put("data", data), String.class, subscriber);
    }

    /** Removes an item from the member's favourites. */
    public OpenCmsClient cancelCollected(String memberId, String siteId, int appId, String contentId, String url,
                                         Subscriber<String> subscriber) {
        return post("collect/cancel", collectParams(memberId, siteId, appId, contentId, url), String.class, subscriber);
    }

    /** Whether the item is among the member's favourites ({@code {"is_collected": bool}}). */
    public <T> OpenCmsClient isCollected(String memberId, String siteId, int appId, String contentId, String url,
                                         Class<T> clazz, Subscriber<T> subscriber) {
        return get("collect/check", collectParams(memberId, siteId, appId, contentId, url), clazz, subscriber);
    }

    /** A page of the member's favourites. */
    public <T> OpenCmsClient myCollections(String memberId, int page, int pageSize, Class<T> clazz, Subscriber<T> subscriber) {
        return get("collect/my", new Params().put("memberid", memberId).put("page", page).put("pagesize", pageSize),
                clazz, subscriber);
    }

    /**
     * Shared by cancelCollected and isCollected, so both name an item by the same five fields.
     */
    private static Params collectParams(String memberId, String siteId, int appId, String contentId, String url) {
        return new Params().put("memberid", memberId).put("siteid", siteId).put("appid", appId)
                .put("contentid", contentId).put("url", url);
    }

    /** A topic's (an item's) comments: a page of the newest and its hot ones ({@code siteId}: the item's site). */
    public <T> OpenCmsClient requestTopicComments(String sourceId, int siteId, int page, int pageSize, int appId,
                                                  Class<T> clazz, Subscriber<T> subscriber) {
        return get("comment/topic", new Params().put("sourceid", sourceId).put("siteid", siteId).put("page", page)
                .put("pagesize", pageSize).put("appid", appId), clazz, subscriber);
    }

    /** Posts a comment on an item (a reply when {@code replyId} is not 0); the answer tells whether it was held back. */
    public <T> OpenCmsClient sendComment(String content, String itemId, int permission, long replyId, String draft,
                                         String sourceId, Class<T> clazz, Subscriber<T> subscriber) {
        return post("comment/send", new Params().put("content", content).put("contentid", itemId)
                .put("permission", permission).put("replyid", replyId).put("draft", draft).put("sourceid", sourceId),
                clazz, subscriber);
    }

    /** A page of the member's own comments. */
    public <T> OpenCmsClient requestMyComments(String memberId, int page, int pageSize, Class<T> clazz, Subscriber<T> subscriber) {
        return get("comment/my", new Params().put("memberid", memberId).put("page", page).put("pagesize", pageSize),
                clazz, subscriber);
    }

    public OpenCmsClient requestDeleteComment(String memberId, String siteId, String commentId, Subscriber<String> subscriber) {
        return post("comment/delete", new Params().put("memberid", memberId).put("siteid", siteId)
                .put("comment_id", commentId), String.class, subscriber);
    }

    public OpenCmsClient requestCommentReport(String memberId, String siteId, long commentId, Subscriber<String> subscriber) {
        return post("comment/report", new Params().put("memberid", memberId).put("siteid", siteId)
                .put("comment_id", commentId), String.class, subscriber);
    }

    /** The recommended Weibo accounts ({@code list}: name, icon, url). */
    public <T> OpenCmsClient requestWeiBoRecommendList(Class<T> clazz, Subscriber<T> subscriber) {
        return get("weibo/recommend", new Params(), clazz, subscriber);
    }

    /** The recommended WeChat accounts ({@code list}: name, icon, wechatid). */
    public <T> OpenCmsClient requestWeChatRecommendList(Class<T> clazz, Subscriber<T> subscriber) {
        return get("wechat/recommend", new Params(), clazz, subscriber);
    }

    /** A page of a WeChat account's pushes ({@code list}: time and articles). */
    public <T> OpenCmsClient requestWeChatSubscrip(String wechatId, int page, Class<T> clazz, Subscriber<T> subscriber) {
        return get("wechat/subscrip", new Params().put("wechatid", wechatId).put("page", page), clazz, subscriber);
    }

    /** The service hall of a menu: its categories of services and the recommended ones. */
    public <T> OpenCmsClient requestServiceData(int menuId, int siteId, Class<T> clazz, Subscriber<T> subscriber) {
        return get("service/data", new Params().put("menuid", menuId).put("siteid", siteId), clazz, subscriber);
    }

    /** A page of the important news (pushes), in today's, yesterday's and earlier ones. */
    public <T> OpenCmsClient requestImportantNews(int page, Class<T> clazz, Subscriber<T> subscriber) {
        return get("news/important", new Params().put("page", page), clazz, subscriber);
    }

    /** The system notices (HTML) for the member, as of {@code time} (seconds). */
    public <T> OpenCmsClient requestSystemNotifyUpdate(long time, String memberId, Class<T> clazz, Subscriber<T> subscriber) {
        return get("notice/system", new Params().put("time", time).put("memberid", memberId), clazz, subscriber);
    }

    /** The transcoding state of an uploaded video. */
    public <T> OpenCmsClient requestTransStatus(String id, Class<T> clazz, Subscriber<T> subscriber) {
        return get("video/transstatus", new Params().put("id", id), clazz, subscriber);
    }

    /** Counts an action ({@code type}, e.g. "share") on an item; nobody waits for the answer. */
    public OpenCmsClient requestTj(String contentId, int appId, String type) {
        // Fire and forget: the answer and any error are dropped. The returned client can still
        // cancel the request.
        return post("stat/content", new Params().put("contentid", contentId).put("appid", appId).put("type", type),
                String.class, new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(String answer) {
                    }
                });
    }

    /** The programmes of a TV channel that start between {@code start} and {@code end} (seconds). */
    public <T> OpenCmsClient requestTvBroadcastProgramList(int channelId, long start, long end, Class<T> clazz,
                                                           Subscriber<T> subscriber) {
        return get("tv/programs", new Params().put("channelid", channelId).put("start", start).put("end", end),
                clazz, subscriber);
    }

    /** The stream address the station sets now for a controlled TV channel. */
    public <T> OpenCmsClient requestTvBroadcastControlUrl(int channelId, Class<T> clazz, Subscriber<T> subscriber) {
        return get("tv/control", new Params().put("id", channelId), clazz, subscriber);
    }

    /** Counts an app start (or return to the foreground) of this device. */
    public <T> OpenCmsClient requestAppStartTj(String type, Class<T> clazz, Subscriber<T> subscriber) {
        return post("stat/start", new Params().put("type", type), clazz, subscriber);
    }

    /** Follows an org account for the member; the answer's {@code data} is 1 when it is newly followed. */
    public <T> OpenCmsClient subscribeOA(String memberId, String accountId, Class<T> clazz, Subscriber<T> subscriber) {
        return post("account/subscribe", new Params().put("memberid", memberId).put("accountid", accountId), clazz, subscriber);
    }

    /** Stops following an org account; the answer's {@code data} is 1 when it was followed. */
    public <T> OpenCmsClient unsubscribeOA(String memberId, String accountId, Class<T> clazz, Subscriber<T> subscriber) {
        return post("account/unsubscribe", new Params().put("memberid", memberId).put("accountid", accountId), clazz, subscriber);
    }

    /** Awards the member the points of an action (SYS_LIKE, SYS_SHARE, ...). */
    public OpenCmsClient requestIntegral(String memberId, String action, Subscriber<String> subscriber) {
        return post("integral/add", new Params().put("memberid", memberId).put("action", action), String.class, subscriber);
    }

    /** A news item's detail (title, article HTML, counts, comment topic). */
    public <T> OpenCmsClient requestNewsDetail(String contentId, String siteId, int appId, Class<T> clazz, Subscriber<T> subscriber) {
        return get("content/detail", new Params().put("contentid", contentId).put("siteid", siteId).put("appid", appId),
                clazz, subscriber);
    }

    /** Likes an item (a digg), whoever hears of the answer. */
    public OpenCmsClient requestDigg(String contentId, String siteId, String memberId) {
        // The empty subscriber drops the answer and any error.
        return requestDigg(contentId, siteId, memberId, new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String result) {
            }
        });
    }

    /** Likes an item (a digg). */
    public OpenCmsClient requestDigg(String contentId, String siteId, String memberId, Subscriber<String> subscriber) {
        return post("content/digg", new Params().put("contentid", contentId).put("siteid", siteId).put("memberid", memberId),
                String.class, subscriber);
    }

    /** A page of a short-video column's videos ({@code type} 1 the dark feed, 2 the vertical one) whose title holds the keyword. */
    public <T> OpenCmsClient search(String keyword, int type, int columnId, int page, int pageSize, Class<T> clazz,
                                    Subscriber<T> subscriber) {
        return get("video/search", new Params().put("keyword", keyword).put("type", type).put("columnid", columnId)
                .put("page", page).put("pagesize", pageSize), clazz, subscriber);
    }

    /** A TV channel's programmes of a day ("yyyy-M-d") to watch again. */
    public <T> OpenCmsClient wholevideo(String date, String channelId, Class<T> clazz, Subscriber<T> subscriber) {
        // pagesize is fixed at 500 so a day's programmes come in one page.
        return get("video/whole", new Params().put("date", date).put("channelid", channelId).put("pagesize", 500),
                clazz, subscriber);
    }

    /** A page of a menu's news list (and its slides). */
    public <T> OpenCmsClient requestNewsListData(String menuId, int shareSiteId, int page, int pageSize, int siteId,
                                                 String sliderId, String contentId, String memberId, String areas,
                                                 int listId, Class<T> clazz, Subscriber<T> subscriber) {
        return get("news/list", new Params().put("menuid", menuId).put("share_site_id", shareSiteId).put("page", page)
                .put("pagesize", pageSize).put("siteid", siteId).put("sliderid", sliderId).put("contentid", contentId)
                .put("memberid", memberId).put("areas", areas).put("listid", listId), clazz, subscriber);
    }

    /** An org account's article. */
    public <T> OpenCmsClient requestOAArticleDetail(String memberId, String contentId, Class<T> clazz, Subscriber<T> subscriber) {
        return get("account/article", new Params().put("memberid", memberId).put("contentid", contentId), clazz, subscriber);
    }

    /** An org account's picture set, with its account. */
    public <T> OpenCmsClient requestOAAtlasDetail(String memberId, String contentId, Class<T> clazz, Subscriber<T> subscriber) {
        return get("account/atlas", new Params().put("memberid", memberId).put("contentid", contentId), clazz, subscriber);
    }

    /** Praises an org account's item. */
    public <T> OpenCmsClient praiseOA(String contentId, Class<T> clazz, Subscriber<T> subscriber) {
        return post("account/praise", new Params().put("contentid", contentId), clazz, subscriber);
    }

    /** A page of the items of the accounts the member follows, with recommended accounts. */
    public <T> OpenCmsClient requestHomeMySubscribe(int menuId, int siteId, String memberId, int page, int pageSize,
                                                    Class<T> clazz, Subscriber<T> subscriber) {
        return get("account/followed", new Params().put("menuid", menuId).put("siteid", siteId).put("memberid", memberId)
                .put("page", page).put("pagesize", pageSize), clazz, subscriber);
    }

    /** A page of the org accounts' items of an area ("" all), with recommended accounts and the area tabs. */
    public <T> OpenCmsClient requestOAHomePage(int menuId, int siteId, String areaId, String memberId, int page,
                                               int pageSize, Class<T> clazz, Subscriber<T> subscriber) {
        return get("account/home", new Params().put("menuid", menuId).put("siteid", siteId).put("area_id", areaId)
                .put("memberid", memberId).put("page", page).put("pagesize", pageSize), clazz, subscriber);
    }

    /** Downloads {@code url} (an absolute address) into the file {@code path}; the subscriber gets the path. */
    public OpenCmsClient download(String url, final String path, Subscriber<String> subscriber) {
        // This goes straight to the service, so it sends no app_siteid or appkey. The body is
        // saved raw, not read as an envelope.
        Subscription subscription = apiService.getUrlData(url, new Params().getUrlParams())
                .subscribeOn(Schedulers.io())
                .map(new Func1<ResponseBody, String>() {
                    @Override
                    public String call(ResponseBody body) {
                        // Both streams are closed even when copying fails. A partly written file
                        // is then left at path.
                        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(path)) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                            return path;
                        } catch (IOException e) {
                            // propagate wraps the checked exception so it can leave call() and
                            // reach the subscriber's onError.
                            throw Exceptions.propagate(e);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        return new OpenCmsClient(subscription);
    }

    private <T> OpenCmsClient get(String path, Params params, final Class<T> clazz, Subscriber<T> subscriber) {
        // This changes the caller's Params, adding the app's site id and key to every request.
        params.put("app_siteid", siteId).put("appkey", appKey);
        return deliver(apiService.getUrlData(path, params.getUrlParams()), clazz, subscriber);
    }

    private <T> OpenCmsClient post(String path, Params params, final Class<T> clazz, Subscriber<T> subscriber) {
        params.put("app_siteid", siteId).put("appkey", appKey);
        return deliver(apiService.postUrlData(path, params.getUrlParams()), clazz, subscriber);
    }

    private <T> OpenCmsClient deliver(Observable<ResponseBody> answer, final Class<T> clazz, Subscriber<T> subscriber) {
        // Network and parsing run on the IO scheduler. The subscriber is called on the main
        // thread, so it may touch views.
        Subscription subscription = answer
                .subscribeOn(Schedulers.io())
                .map(new Func1<ResponseBody, T>() {
                    @Override
                    public T call(ResponseBody body) {
                        // An exception from parse, including CmsException, ends the stream and
                        // reaches the subscriber's onError.
                        return parse(body, clazz);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        return new OpenCmsClient(subscription);
    }

    private static <T> T parse(ResponseBody body, Class<T> clazz) {
        String text;
        try {
            // string() reads the whole body. The finally closes it even when reading fails, so the
            // connection is released.
            text = body.string();
        } catch (IOException e) {
            throw Exceptions.propagate(e);
        } finally {
            body.close();
        }
        JSONObject answer = JSON.parseObject(text);
        // getBooleanValue reads a missing state as false, so an answer without state also becomes
        // a CmsException.
        if (!answer.getBooleanValue("state")) {
            throw new CmsException(answer.getString("error"));
        }
        // getString gives data as JSON text whatever its type. E.g. data 1 gives "1", and an
        // object gives its JSON.
        String data = answer.getString("data");
        // String callers get that text as is; other classes go through FastJsonTools.
        return clazz == String.class ? clazz.cast(data) : FastJsonTools.createJsonBean(data, clazz);
    }
}
