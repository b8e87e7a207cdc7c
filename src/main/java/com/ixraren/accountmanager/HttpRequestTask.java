/*
 * Runs one account request as an AsyncTask. onPreExecute shows a loading indicator, doInBackground
 * sends the request, and the body is decrypted and parsed into JSON. onPostExecute then checks the
 * result per request type, posts a success code to the Handler, stores the login flag and hands
 * the JSON to the callback. Any failure goes through finishWithError, which cancels the task,
 * posts an error code and records it in errorType, so onCancelled gives the callback null plus
 * that code. executeRequest sets httpClient, and parseResponse reads it for cookies, so a response
 * must be parsed only after executeRequest on the same task.
 */
package com.ixraren.accountmanager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.ixraren.account.aidl.SNAccountManagerService;
import com.ixraren.accountmanager.callback.ProgressListener;
import com.ixraren.accountmanager.callback.RequestCallback;
import com.ixraren.accountmanager.security.crypto.StringDecoder;
import com.ixraren.accountmanager.tools.HttpTools;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 利用异步任务处理网络请求
 */
public class HttpRequestTask extends AsyncTask<URI, Void, JSONObject> {

    /**
     * Null when built with the callback-less constructor; every use is null-checked.
     */
    private RequestCallback callback;

    private Context context;
    private ProgressDialog progressDialog;

    /**
     * Written by AccountServiceConnection from the binder thread; null until the service connects.
     */
    SNAccountManagerService accountService;
    private final String tag = getClass().getSimpleName();

    /**
     * Selects the branch in handleResult (1 login, 2 logout, 3 register, 4 verify, 5 query). It is
     * also passed to the callback as the type of a successful result.
     */
    private int requestType = -1;

    private Handler handler;

    private int requestMode;

    private boolean showProgress = false;

    private ProgressListener listener;

    /**
     * Only takes effect when requestType is 1.
     */
    private boolean saveCookies = false;

    /**
     * When non-null, its cookies are sent with the request.
     */
    private CookieStore cookieStore;

    /**
     * Tracks whether a listener or the dialog is showing, so hideProgress hides only once even
     * when called on both the error and result paths.
     */
    private boolean dialogShowing = false;

    private boolean useProxy = false;
    private boolean bindOnSuccess = false;
    /**
     * Holds the last code passed to finishWithError, which onCancelled reports in place of a
     * request type.
     */
    private int errorType;

    /**
     * 帐号服务的连接
     */
    private ServiceConnection serviceConnection = new AccountServiceConnection(this);

    /**
     * Used for synchronous calls through executeRequest, with no callback.
     */
    public HttpRequestTask(Context context, int requestType, Handler handler,
                           int requestMode, boolean showProgress, boolean useProxy, boolean saveCookies,
                           CookieStore cookieStore) {
        this.context = context;
        this.requestType = requestType;
        this.handler = handler;
        this.requestMode = requestMode;
        this.showProgress = showProgress;
        this.useProxy = useProxy;
        this.saveCookies = saveCookies;
        this.cookieStore = cookieStore;
    }

    public HttpRequestTask(Context context, RequestCallback callback, int requestType,
                           Handler handler, int requestMode, boolean showProgress,
                           boolean useProxy, boolean saveCookies) {
        this(context, callback, requestType, handler, requestMode, showProgress,
                useProxy, saveCookies, null);
    }

    public HttpRequestTask(Context context, RequestCallback callback, int requestType,
                           Handler handler, int requestMode, boolean showProgress,
                           boolean useProxy) {
        this(context, callback, requestType, handler, requestMode, showProgress,
                useProxy, false);
    }

    public HttpRequestTask(Context context, RequestCallback callback, int requestType,
                           Handler handler, int requestMode, boolean showProgress,
                           boolean useProxy, boolean saveCookies, CookieStore cookieStore) {
        this.context = context;
        this.callback = callback;
        this.requestType = requestType;
        this.handler = handler;
        this.requestMode = requestMode;
        this.showProgress = showProgress;
        this.useProxy = useProxy;
        this.saveCookies = saveCookies;
        this.cookieStore = cookieStore;
    }

    /**
     * Falls back to the undecoded input if decoding throws, so callers always get a non-null
     * string for non-null input.
     */
    private static String decryptString(String string) {
        String decryString = string;
        try {
            decryString = StringDecoder.decode(string, 1);
        } catch (Exception e) {
            Log.e("snaccountJar", e.toString(), e);
        }
        return decryString;
    }

    /**
     * Also used to report success, with needCancel false, in which case it only posts the code and
     * hides progress. With needCancel true during doInBackground, AsyncTask calls onCancelled
     * instead of onPostExecute.
     */
    private void finishWithError(int messageType, Exception e, boolean needCancel) {
        if (needCancel) {
            try {
                cancel(true);
            } catch (Exception cancelException) {
                Log.d("snaccountJar", "Exception = " + cancelException.getMessage());
            }
        }

        if (null != e) {
            Log.d("snaccountJar", "e = " + e);
        }
        if (null != handler) {
            // A zero delay still queues the code on the handler's thread rather than delivering it
            // inline.
            handler.sendEmptyMessageDelayed(messageType, 0);
        }
        errorType = messageType;
        hideProgress();
    }

    /**
     * Returns the UTF-8 body only for status 200; null otherwise, including for a null response.
     * Example: a 404 posts 4194307 and cancels, any other non-200 posts 4194310, and a body read
     * failure posts 4194305.
     */
    public String parseResponse(HttpResponse response) {
        String result = null;
        if (response != null) {
            Log.d("snaccountJar", "response = " + response.getStatusLine().toString());
            int statusCode = response.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK == statusCode) {
                // save cookies.
                if (saveCookies && 1 == requestType) {
                    // Reads cookies from the client built by the latest executeRequest; they are
                    // persisted only if at least one exists.
                    CookieStore cookieStore = httpClient.getCookieStore();
                    if (null != cookieStore) {
                        List<Cookie> cookies = cookieStore.getCookies();
                        Log.d("snaccountJar", "cookieStore size = " + cookies.size());
                        if (cookies.size() > 0) {
                            HttpTools.saveCookies(cookieStore);
                        }
                    }
                }

                try {
                    result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                } catch (ParseException e) {
                    finishWithError(4194305, e, true);
                } catch (IOException e) {
                    finishWithError(4194305, e, true);
                }
            } else if (HttpStatus.SC_NOT_FOUND == statusCode) {
                finishWithError(4194307, null, true);
            } else {
                finishWithError(4194310, null, true);
                Log.e("snaccountJar", "StatusCode = " + statusCode);
            }
        }
        return result;
    }

    /**
     * Returns null when the key is absent or its value cannot be read as a string.
     */
    public String getJsonString(JSONObject json, String key) {
        String value = null;
        try {
            if (json.has(key)) {
                value = json.getString(key);
            }
        } catch (JSONException e) {
            Log.e("snaccountJar", "JSONException = " + e.getMessage());
        }
        return value;
    }

    /**
     * Recreated by every executeRequest call with the current proxy setting.
     */
    private DefaultHttpClient httpClient;

    /**
     * Description:获取Response
     */
    public HttpResponse executeRequest(URI url) {
        HttpUriRequest request = null;
        httpClient = HttpTools.createHttpClient(useProxy, context);

        /* 发送请求 */
        Log.d("snaccountJar", "mRequestType = " + requestMode);
        if (2 == requestMode) {
            request = new HttpGet(url);
        } else {
            request = new HttpPost(url);
        }
        String exceptionStr = "OtherException";
        HttpContext httpContext = null;
        if (null != cookieStore) {
            // Builds a header such as cookies a=1 and b=2 giving "a=1;b=2;". The store is also
            // attached to the context, so the client can update it from the response.
            StringBuffer cookieBuffer = new StringBuffer();
            List<Cookie> cookies = cookieStore.getCookies();
            int i = 0;
            int len = cookies.size();
            for (; i < len; i++) {
                cookieBuffer.append(cookies.get(i).getName());
                cookieBuffer.append("=");
                cookieBuffer.append(cookies.get(i).getValue());
                cookieBuffer.append(";");
            }

            httpContext = new BasicHttpContext();
            httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
            request.setHeader("Cookie", cookieBuffer.toString());
        }
        Exception exception;
        try {
            if (null != httpContext) {// 带Cookie上下文执行
                return httpClient.execute(request, httpContext);
            } else {
                return httpClient.execute(request);
            }
        } catch (HttpHostConnectException e) {
            exception = e;
            exceptionStr = "HttpHostConnectException";
        } catch (SocketTimeoutException e) {
            exception = e;
            exceptionStr = "SocketTimeoutException";
        } catch (ConnectTimeoutException e) {
            exception = e;
            exceptionStr = "ConnectTimeoutException";
        } catch (ClientProtocolException e) {
            Log.d("snaccountJar", "ClientProtocolException");
            finishWithError(4194306, e, true);
            return null;
        } catch (IOException e) {
            exception = e;
            exceptionStr = "IOException";
        } catch (Exception e) {
            exception = e;
        }
        // The handled exception cases (all but ClientProtocolException) reach here, logging which
        // type occurred before the shared error report.
        Log.d("snaccountJar", exceptionStr);
        finishWithError(4194305, exception, true);
        return null;
    }

    /**
     * 发送请求
     */
    protected JSONObject requestJson(URI... uris) {
        URI url = uris[0];
        Log.d(tag, ">>>n<<<doInBackBround [url: " + url + "]");
        HttpResponse response = executeRequest(url);
        final String result = getDecryptedResponse(response);
        Log.d(tag, ">>>n<<<doInBackBround [result: " + result + "]");
        if (null != result) {
            try {
                return new JSONObject(result);
            } catch (JSONException e) {
                finishWithError(4194308,
                        e, true);
            }
        }
        return null;
    }

    public void hideProgress() {
        // A listener takes priority; the early return means a dialog is never dismissed while a
        // listener is set.
        if (null != listener && dialogShowing) {
            dialogShowing = false;
            listener.hideLoading();
            return;
        }
        if (null != progressDialog && dialogShowing) {
            dialogShowing = false;
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
                Log.d("snaccountJar", "e = " + e.getMessage());
            }
        }
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * A null result does nothing, and the callback is not called. For a non-null result the
     * callback is always called, even when no success code matched.
     */
    protected void handleResult(JSONObject result) {
        super.onPostExecute(result);
        if (null != result) {
            String errorCode = "";
            hideProgress();
            switch (requestType) {
                // Login
                case 1:
                    if (result.has("errorCode")) {
                        errorCode = getJsonString(result, "errorCode");
                        if (null != errorCode && "0".equals(errorCode)) {
                            // Login succeeds only when errorCode is the string "0". It posts
                            // 4194311 and stores account_status as true.
                            finishWithError(
                                    4194311,
                                    null, false);
                            PreferenceUtils.saveBoolean(context,
                                    "account_status", true);
                        }
                    }
                    break;
                // logout
                case 2:
                    errorCode = getJsonString(result, "errorCode");
                    // Logout succeeds only when errorCode is present and empty; getJsonString
                    // returns null for a missing key, so a response without errorCode does not
                    // count.
                    if (null != errorCode && "".equals(errorCode)) {
                        // bind account service
                        if (bindOnSuccess) {
                            context.getApplicationContext().bindService(
                                    new Intent("com.ixraren.account.services.AccountManager"),
                                    serviceConnection, Context.BIND_AUTO_CREATE);
                        }
                        finishWithError(
                                4194312,
                                null, false);
                        PreferenceUtils.saveBoolean(context,
                                "account_status", false);
                    }
                    break;
                case 3:
                    if (result.has("errorCode")) {
                        errorCode = getJsonString(result, "errorCode");
                        if (null != errorCode && "0".equals(errorCode)) {
                            finishWithError(
                                    4194313,
                                    null, false);
                        }
                    }
                    break;
                // Verify.
                case 4:
                    if (result.has("errorCode")) {
                        errorCode = getJsonString(result, "errorCode");
                        if (null != errorCode && "0".equals(errorCode)) {
                            finishWithError(
                                    4194320,
                                    null, false);
                        }
                    }
                    break;
                // Query account information.
                case 5:
                    // Query success uses a different field: isSuccess must equal "1".
                    if (result.has("isSuccess")) {
                        errorCode = getJsonString(result, "isSuccess");
                        if (null != errorCode && "1".equals(errorCode)) {
                            finishWithError(
                                    4194321,
                                    null, false);
                        }
                    }
                    break;
                default:
                    break;
            }
            // The callback receives the raw JSON and the request type, whether or not a success
            // code was posted above.
            if (null != callback) {
                callback.dealWithRequestResult(result, requestType);
            }
        }

    }

    /**
     * Description: 对网络请求的String 进行解密
     */
    public String getDecryptedResponse(HttpResponse response) {
        // Decrypts the body for the asynchronous JSON path; null passes through without decoding.
        final String responStr = parseResponse(response);
        return (responStr == null) ? null : decryptString(responStr);
    }

    public String getDecodedResponse(HttpResponse response) {
        final String resp = parseResponse(response);
        if (null == resp) {
            return null;
        }
        // The one-argument URLDecoder.decode uses the platform default charset.
        final String decodedVal = URLDecoder.decode(resp);
        return decodedVal;
    }

    @Override
    protected JSONObject doInBackground(URI... uris) {
        // Runs on a worker thread; network errors inside it cancel the task.
        return requestJson(uris);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        // Runs on the UI thread only if the task was not cancelled.
        handleResult(result);
    }

    @Override
    protected void onCancelled(JSONObject result) {
        // A null result tells the callback that the request failed; the second argument is then an
        // error code, not a request type.
        if (null != callback) {
            callback.dealWithRequestResult(null, errorType);
        }
    }

    @Override
    protected void onPreExecute() {
        // A listener is used whenever set; otherwise a dialog appears only if showProgress is true
        // and a context exists.
        if (listener != null) {
            listener.showLoading();
            dialogShowing = true;
        } else {
            // Show progress dialog.
            if (showProgress && null != context) {
                if (null == progressDialog) {
                    progressDialog = new ProgressDialog(context);
                    // The dialog cannot be dismissed by the user, so it stays until hideProgress
                    // runs.
                    progressDialog.setCancelable(false);
                    progressDialog.setIndeterminate(true);
                }
                progressDialog.setMessage("正在处理，请稍后...");
                progressDialog.show();
                dialogShowing = true;
            }
        }
        super.onPreExecute();
    }

}
