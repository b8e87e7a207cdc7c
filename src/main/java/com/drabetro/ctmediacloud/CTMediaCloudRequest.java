package com.drabetro.ctmediacloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.ctmediacloud.base.ApiService;
import com.drabetro.ctmediacloud.base.CmsException;
import com.drabetro.ctmediacloud.base.Params;
import com.drabetro.ctmediacloud.util.FastJsonTools;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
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
        this.siteId = siteId;
        this.appKey = appKey;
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
        return requestMoreMovieListData(false, page, pageSize, listId, menuId, siteId, memberId, areas, clazz, subscriber);
    }

    /** As above; {@code chaiSang} asks for the ChaiSang site's videos. */
    public <T> OpenCmsClient requestMoreMovieListData(boolean chaiSang, int page, int pageSize, String listId, String menuId,
                                                      int siteId, String memberId, String areas, Class<T> clazz,
                                                      Subscriber<T> subscriber) {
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
        return get("media/search", params, clazz, subscriber);
    }

    private <T> OpenCmsClient get(String path, Params params, final Class<T> clazz, Subscriber<T> subscriber) {
        params.put("app_siteid", siteId).put("appkey", appKey);
        Subscription subscription = apiService.getUrlData(path, params.getUrlParams())
                .subscribeOn(Schedulers.io())
                .map(new Func1<ResponseBody, T>() {
                    @Override
                    public T call(ResponseBody body) {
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
            text = body.string();
        } catch (IOException e) {
            throw Exceptions.propagate(e);
        } finally {
            body.close();
        }
        JSONObject answer = JSON.parseObject(text);
        if (!answer.getBooleanValue("state")) {
            throw new CmsException(answer.getString("error"));
        }
        String data = answer.getString("data");
        return clazz == String.class ? clazz.cast(data) : FastJsonTools.createJsonBean(data, clazz);
    }
}
