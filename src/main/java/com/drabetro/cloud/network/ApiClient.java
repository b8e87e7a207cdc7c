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
import rx.i;
import rx.schedulers.Schedulers;

public class ApiClient
{
    private ApiService apiService;
    private static ApiClient instance;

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
        level = HttpLoggingInterceptor.Level.BODY;

        final HttpLoggingInterceptor logging = new HttpLoggingInterceptor(
                message -> logMessage(message));
        logging.setLevel(level);
        return logging;
    }

    // HTTP log output is discarded
    private static void logMessage(String message) {
    }

    private Retrofit retrofit;
    public ApiClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .a(createLoggingInterceptor())
                .build();
        retrofit = new Retrofit.Builder()
                .a(client)
                .addConverterFactory(FastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.a())
                .baseUrl("http://m.api.media.example/v2/")
                .build();

        apiService = retrofit.create(ApiService.class);
    }

    public <T> OpenCmsClient requestUrlData(String url, Params params, final Class<T> clazz, i<T> callback) {
        LogUtils2.logWithTag("getUrlData", "request:" + StringUtils.getUrlWithQueryString(url,params.getUrlParams()));
        Subscription subscribe = apiService.getUrlData(url,params.getUrlParams())
                .b(Schedulers.b())
                .c(Schedulers.b())
                .a(AndroidSchedulers.mainThread())
                .b(new Func1<ResponseBody, T>() {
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
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return bean;
                    }
                })
                .c(new Func1<Throwable, Observable<? extends T>>() {
                    public Observable<? extends T> call(Throwable throwable) {
                        return handleError(throwable);
                    }

                    public Observable<? extends T> handleError(Throwable throwable) {
                        return Observable.error(throwable);
                    }
                })
                .b(callback);
        return new OpenCmsClient(subscribe);
    }

    public <T> OpenCmsClient postUrlData(String url, Params params, final Class<T> clazz, i<T> callback) {
        LogUtils2.logWithTag("postUrlData", "request:" + StringUtils.getUrlWithQueryString(url,params.getUrlParams()));
        Subscription subscribe = apiService.postUrlData(url,params.getUrlParams())
                .b(Schedulers.b())
                .c(Schedulers.b())
                .a(AndroidSchedulers.mainThread())
                .b(new Func1<ResponseBody, T>() {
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
                            LogUtils2.log("postResponse" + FastJsonTools.createJsonString(bean));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return bean;
                    }
                })
                .c(new Func1<Throwable, Observable<? extends T>>() {
                    public Observable<? extends T> call(Throwable throwable) {
                        return handleError(throwable);
                    }

                    public Observable<? extends T> handleError(Throwable throwable) {
                        return Observable.error(throwable);
                    }
                })
                .b(callback);
        return new OpenCmsClient(subscribe);
    }
}
