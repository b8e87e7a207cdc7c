/*
 * Sends HTTP requests built from a URL and Params through Retrofit and OkHttp, and returns each
 * response parsed into the caller's class. One shared instance holds the Retrofit setup and the
 * ApiService made from it. requestUrlData goes through getUrlData and postUrlData through
 * postUrlData, and both pass params.getUrlParams(). Each call subscribes on the io scheduler,
 * delivers to the Subscriber on the Android main thread, and returns an OpenCmsClient wrapping the
 * Subscription.
 */
package com.drabetro.cloud.network;

import com.drabetro.cloud.utils.LogUtils2;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.ApiService;
import com.drabetro.ctmediacloud.base.Params;
import com.drabetro.ctmediacloud.converter.FastJsonConverterFactory;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.drabetro.ctmediacloud.util.StringUtils;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class ApiClient
{
    private ApiService apiService;
    private static ApiClient instance;

    /**
     * The first check, outside the lock, skips locking once the instance exists. The second check,
     * inside the lock, stops two threads that both saw null from each building a client.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }
    private static HttpLoggingInterceptor createLoggingInterceptor() {
        HttpLoggingInterceptor.Level level;
        // At BODY level the interceptor reads and formats the full request and response bodies for
        // every call before handing each line to logMessage.
        level = HttpLoggingInterceptor.Level.BODY;

        final HttpLoggingInterceptor logging = new HttpLoggingInterceptor(
                message -> logMessage(message));
        logging.setLevel(level);
        return logging;
    }

    // HTTP log output is discarded
    private static void logMessage(String message) {
    }

    /**
     * The API's address (requests may name a full address instead): the system property {@code api.server} for a
     * run (e.g. -Dapi.server=http://127.0.0.1:8361/v2/), else the app's own.
     */
    public static String getBaseUrl() {
        return System.getProperty("api.server", "http://m.api.media.example/v2/");
    }

    private Retrofit retrofit;
    public ApiClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(createLoggingInterceptor())
                .build();
        // getBaseUrl is read only once, here, so changing api.server later does not affect this
        // instance.
        retrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(FastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(getBaseUrl())
                .build();

        apiService = retrofit.create(ApiService.class);
    }

    public <T> OpenCmsClient requestUrlData(String url, Params params, final Class<T> clazz, Subscriber<T> callback) {
        // Logs the full URL with the query string built from the same params that are sent.
        LogUtils2.logWithTag("getUrlData", "request:" + StringUtils.getUrlWithQueryString(url,params.getUrlParams()));
        // Because map comes after observeOn, reading the body and parsing the JSON both run on the
        // main thread, and the mapped value reaches callback there.
        Subscription subscribe = apiService.getUrlData(url,params.getUrlParams())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<ResponseBody, T>() {
                    @Override
                    public T call(ResponseBody response) {
                        return parseResponse(response);
                    }

                    public T parseResponse(ResponseBody response) {
                        String result = null;
                        try {
                            // An IO failure while reading the body becomes a RuntimeException,
                            // which Rx delivers to callback's onError. The body is closed in
                            // finally in both cases.
                            result = response.string();
                        } catch (IOException e) {
                            throw new RuntimeException(e.getMessage());
                        } finally {
                            response.close();
                        }

                        T bean = null;
                        try {
                            // A JSON parse failure is only printed, so onNext receives null and
                            // callers must handle a null bean.
                            bean = FastJsonTools.createJsonBean(result,clazz);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return bean;
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends T>>() {
                    // The error is passed on unchanged, so the subscriber sees the original
                    // throwable.
                    public Observable<? extends T> call(Throwable throwable) {
                        return handleError(throwable);
                    }

                    public Observable<? extends T> handleError(Throwable throwable) {
                        return Observable.error(throwable);
                    }
                })
                .subscribe(callback);
        // The returned object wraps the Subscription for the caller to keep.
        return new OpenCmsClient(subscribe);
    }

    public <T> OpenCmsClient postUrlData(String url, Params params, final Class<T> clazz, Subscriber<T> callback) {
        LogUtils2.logWithTag("postUrlData", "request:" + StringUtils.getUrlWithQueryString(url,params.getUrlParams()));
        // This is the same pipeline as requestUrlData, but the request is sent through postUrlData
        // with the params map.
        Subscription subscribe = apiService.postUrlData(url,params.getUrlParams())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<ResponseBody, T>() {
                    @Override
                    public T call(ResponseBody response) {
                        return parseResponse(response);
                    }

                    public T parseResponse(ResponseBody response) {
                        String result = null;
                        try {
                            result = response.string();
                        } catch (IOException e) {
                            throw new RuntimeException(e.getMessage());
                        } finally {
                            response.close();
                        }

                        T bean = null;
                        try {
                            bean = FastJsonTools.createJsonBean(result,clazz);
                            // The parsed bean is turned back into JSON only for this log line. If
                            // that call throws, the exception is caught along with parse errors,
                            // and the already assigned bean is still returned.
                            LogUtils2.log("postResponse" + FastJsonTools.createJsonString(bean));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return bean;
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends T>>() {
                    public Observable<? extends T> call(Throwable throwable) {
                        return handleError(throwable);
                    }

                    public Observable<? extends T> handleError(Throwable throwable) {
                        return Observable.error(throwable);
                    }
                })
                .subscribe(callback);
        return new OpenCmsClient(subscribe);
    }
}
