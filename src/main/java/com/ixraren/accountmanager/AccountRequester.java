/*
 * Wraps the account HTTP endpoints (query, login, logout, register, verify) in ready-made
 * HttpRequestTask instances built from one shared set of options. Login, logout, register and
 * verify run asynchronously through AsyncTask.execute, and their results go to the
 * RequestCallback. Account queries instead run on the calling thread and return the parsed JSON
 * directly, while also posting it to the Handler.
 */
package com.ixraren.accountmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixraren.accountmanager.callback.ProgressListener;
import com.ixraren.accountmanager.callback.RequestCallback;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountRequester {

    private Context context;
    /**
     * Request mode 2 makes HttpRequestTask send a GET; any other value sends a POST. The
     * constructor always overwrites this default.
     */
    private int requestMode = 1;
    private boolean showProgress = true;
    private boolean useProxy = true;
    private ProgressListener listener;
    /**
     * Replaced by every call, so it holds only the most recently started task.
     */
    private HttpRequestTask httpTask;

    public AccountRequester(Context context, int requestMode,
                            boolean showProgress, boolean useProxy) {
        this.context = context;
        this.requestMode = requestMode;
        this.showProgress = showProgress;
        this.useProxy = useProxy;
    }

    /**
     * Description:查询账户信息的接口
     */
    public JSONObject queryAccountInfo(URI url, Handler handler) {
        httpTask = new HttpRequestTask(context,
                7, handler, requestMode, false,
                useProxy, false, null);
        HttpResponse response = httpTask.executeRequest(url);
        final String res = httpTask.getDecodedResponse(response);

        Log.d("snaccountJar", "Query account information responString = "
                + res + "\n");
        JSONObject resObject = null;
        if (null != res) {
            try {
                resObject = new JSONObject(res);
            } catch (JSONException e) {
                Log.d("snaccountJar", "ReLogin e = " + e.toString());
            }
        }

        // A null JSON result is still posted, so receivers of what == 7 must handle a null obj.
        Message message = new Message();
        message.what = 7;
        message.obj = resObject;
        handler.sendMessage(message);
        return resObject;
    }

    /**
     * Login stores the response cookies by default.
     */
    public void login(RequestCallback callback, URI url, Handler handler) {
        loginWithCookies(callback, url, handler, true);
    }

    public void loginWithCookies(RequestCallback callback, URI url,
                                 Handler handler, boolean saveCookies) {
        // Request type 1 is the login branch; only this type makes HttpRequestTask persist
        // cookies.
        httpTask = new HttpRequestTask(context, callback,
                1, handler, requestMode,
                showProgress, useProxy, saveCookies);
        if (null != listener) {
            httpTask.setListener(listener);
        }
        httpTask.execute(url);
    }

    /**
     * Logout always goes through the proxy path (true), whatever useProxy is set to.
     */
    public void logout(RequestCallback callback, URI url, Handler handler) {
        httpTask = new HttpRequestTask(context, callback,
                2, handler, requestMode,
                showProgress, true);
        if (null != listener) {
            httpTask.setListener(listener);
        }
        httpTask.execute(url);
    }

    /**
     * Register and verify do not save cookies; they use the seven-argument constructor, which
     * defaults that flag to false.
     */
    public void register(RequestCallback callback, URI url, Handler handler) {
        httpTask = new HttpRequestTask(context, callback,
                3, handler, requestMode,
                showProgress, useProxy);
        if (null != listener) {
            httpTask.setListener(listener);
        }
        httpTask.execute(url);
    }

    public void verify(RequestCallback callback, URI url, Handler handler) {
        httpTask = new HttpRequestTask(context, callback,
                4, handler, requestMode,
                showProgress, useProxy);
        if (null != listener) {
            httpTask.setListener(listener);
        }
        httpTask.execute(url);
    }
}
