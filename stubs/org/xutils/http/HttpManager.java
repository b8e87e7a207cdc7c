/*
 * Sends requests with OkHttp on OkHttp's own threads and hands every answer to the callback on the
 * main thread. Both post and request build the address from the query parameters, and answer
 * passes a 2xx body's text to onSuccess or anything else to onError, followed by onFinished.
 */
package org.xutils.http;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;

import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;

/** Stand-in (xUtils 3, see org.xutils.x): sends requests, with OkHttp. */
public class HttpManager {
    private static final MediaType OCTET_STREAM = MediaType.get("application/octet-stream");
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * POSTs the params (query in the address; body parts as a multipart form when set multipart, else a form) and
     * answers the text of a 2xx answer, or the error. A progress callback hears the upload's progress.
     */
    public <T> void post(RequestParams params, final Callback.CommonCallback<T> callback) {
        HttpUrl.Builder url = HttpUrl.get(params.getUri()).newBuilder();
        for (KeyValue param : params.getQueryStringParams()) {
            url.addQueryParameter(param.key, String.valueOf(param.value));
        }
        final RequestBody body = progress(body(params), callback);
        if (callback instanceof Callback.ProgressCallback) {
            ((Callback.ProgressCallback<T>) callback).onStarted();
        }
        // Unlike xUtils, whose post and request return a Callback.Cancelable, this stub returns
        // nothing, so a sent request cannot be cancelled.
        client.newCall(new Request.Builder().url(url.build()).post(body).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(callback, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                answer(callback, response.isSuccessful() ? text : null,
                        response.isSuccessful() ? null : new IOException("HTTP " + response.code() + ": " + text));
            }
        });
    }

    /**
     * Sends the params by the method (a GET carries the query parameters in the address; a POST as in
     * {@link #post}) with their timeout and socket factory, and answers as {@link #post} does.
     */
    public <T> void request(HttpMethod method, RequestParams params, final Callback.CommonCallback<T> callback) {
        if (method == HttpMethod.POST) {
            post(params, callback);
            return;
        }
        HttpUrl.Builder url = HttpUrl.get(params.getUri()).newBuilder();
        for (KeyValue param : params.getQueryStringParams()) {
            url.addQueryParameter(param.key, String.valueOf(param.value));
        }
        OkHttpClient.Builder builder = client.newBuilder();
        if (params.connectTimeout > 0) {
            builder.connectTimeout(params.connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(params.connectTimeout, TimeUnit.MILLISECONDS);
        }
        if (params.sslSocketFactory != null) {
            builder.sslSocketFactory(params.sslSocketFactory, platformTrustManager());
        }
        // This call sends only GET; any method other than POST comes here, and it carries no body
        // parameters.
        builder.build().newCall(new Request.Builder().url(url.build()).get().build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(callback, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                answer(callback, response.isSuccessful() ? text : null,
                        response.isSuccessful() ? null : new IOException("HTTP " + response.code() + ": " + text));
            }
        });
    }

    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static RequestBody body(RequestParams params) {
        if (!params.multipart) {
            okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
            for (KeyValue param : params.bodyParams) {
                form.add(param.key, String.valueOf(param.value));
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (KeyValue param : params.bodyParams) {
            if (param.value instanceof File) {
                File file = (File) param.value;
                multipart.addFormDataPart(param.key, file.getName(), RequestBody.create(OCTET_STREAM, file));
            } else {
                multipart.addFormDataPart(param.key, String.valueOf(param.value));
            }
        }
        return multipart.build();
    }

    /** The body, telling a progress callback (on the main thread) how much of it has been sent. */
    private <T> RequestBody progress(final RequestBody body, final Callback.CommonCallback<T> callback) {
        if (!(callback instanceof Callback.ProgressCallback)) {
            return body;
        }
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                final long total = buffer.size();
                long sent = 0;
                while (!buffer.exhausted()) {
                    long chunk = Math.min(8192, buffer.size());
                    sink.write(buffer, chunk);
                    sent += chunk;
                    final long current = sent;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            ((Callback.ProgressCallback<T>) callback).onLoading(total, current, false);
                        }
                    });
                }
            }
        };
    }

    @SuppressWarnings("unchecked")
    private <T> void answer(final Callback.CommonCallback<T> callback, final String text, final Throwable error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    // The raw text is cast unchecked to T, so only a String result type works
                    // here, whereas xUtils converts the answer into the callback's declared result
                    // type.
                    callback.onSuccess((T) text);
                } else {
                    callback.onError(error, false);
                }
                callback.onFinished();
            }
        });
    }
}
