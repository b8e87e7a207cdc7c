package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.os.Handler;

import com.drabetro.cloud.analytics.SignatureUtils;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.listener.LoginType;

import java.util.HashMap;
import java.util.Map;

/** The web page's user commands: who is signed in, signed-in info the page's server can check, login. */
public class UserBridge {
    private final Activity activity;
    private final Handler handler;

    public UserBridge(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /** Answers userGetInfo: {@code login} and, when signed in, the {@code memberid}. */
    public void getUserInfo() {
        Map<String, Object> user = new HashMap<>();
        // login is a boolean, and memberid is whatever AccountUtils returns for the activity.
        user.put("login", AccountUtils.isLogin(activity));
        user.put("memberid", AccountUtils.getMemberId(activity));
        JsAnswer.send(handler, "userGetInfo", user);
    }

    /** Opens the login screen, unless someone is signed in and no new login ({@code relogin}) is asked for. */
    public void login(boolean relogin) {
        // A signed-in member without relogin gets a userGetInfo answer instead of the login
        // screen.
        if (AccountUtils.isLogin(activity) && !relogin) {
            getUserInfo();
        } else {
            ActivityUtils.startLoginActivity(activity, LoginType.WEB);
        }
    }

    /** Answers {@code method} with the member id signed as the app's API requests are (time and sign). */
    public void getEncryptInfo(String method) {
        Map<String, String> user = new HashMap<>();
        user.put("memberid", AccountUtils.getMemberId(activity));
        String time = String.valueOf(System.currentTimeMillis());
        // The signature covers only memberid. time and sign are added after signing, so moving
        // those puts before this call would change what is signed.
        String sign = SignatureUtils.sign(user, time);
        user.put("time", time);
        user.put("sign", sign);
        JsAnswer.send(handler, method, user);
    }
}
