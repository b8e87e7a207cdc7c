package com.drabetro.ctmediacloud.base;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The CMS API's two HTTP forms: a GET with query parameters and a form POST, each to a path under the server address.
 */
public interface ApiService {
    @GET
    Observable<ResponseBody> getUrlData(@Url String url, @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postUrlData(@Url String url, @FieldMap Map<String, String> params);
}
