/*
 * Builds the request URLs for the passport, billing and cloud servers. Each builder starts from
 * server(key, default), so a system property can redirect a host, then adds a path and query
 * parameters formatted by Apache's URLEncodedUtils. The QQ login path nests URLs: buildLoginUrl
 * embeds buildCloudAuthUrl, which embeds buildCloudLoginUrl, which reads the device model, the OS
 * release and the version from getAppVersion.
 */
package com.ixraren.account.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import com.ixraren.account.net.NameValueParam;

public class UrlBuilder {

    public static String baseUrl = "https://www.shop.example/webapp/wcs/stores/servlet/";

    /**
     * A server's base URL: the system property {@code key} when set (e.g. -Dixraren.passport=http://127.0.0.1:8080),
     * else the SDK's own host. Keys: ixraren.passport, ixraren.passport.register, ixraren.billing, ixraren.cloud.
     */
    public static String server(String key, String defaultUrl) {
        return System.getProperty(key, defaultUrl);
    }

    public static String getAppVersion(Context context) {
        String versionName;
        try {
            // Looks up a fixed package name rather than the context's own, and falls back to
            // "1.0.0" when that package is not installed.
            versionName = context.getPackageManager().getPackageInfo("com.ixraren.mobile.snaccount", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.logException(e);
            versionName = "1.0.0";

        }
        return versionName;
    }



    public static String buildCaptchaUrl(Context context, String uuid) {
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new NameValueParam("guid", uuid, "UTF-8"));
        // The guid is appended as given, so the result is the base plus
        // "/v3/checkcode/image.do?guid=" plus uuid.
        StringBuffer strBuffer = new StringBuffer(server("ixraren.passport", "HTTPS://api.passport.video.example"));
        strBuffer.append("/v3/checkcode/image.do?guid=");
        strBuffer.append(uuid);
        return strBuffer.toString();
    }


    public static String buildUserMessageUrl(Context context, String userName, String token) {
        List<NameValuePair> params1 = new ArrayList<NameValuePair>();
        // username is left out when empty; format=json is always present.
        if (!TextUtils.isEmpty(userName)) {
            params1.add(new NameValueParam("username", userName, "UTF-8"));
        }
        params1.add(new NameValueParam("format", "json", "UTF-8"));
        List<NameValuePair> params2 = new ArrayList<NameValuePair>();
        // An empty token formats as "token=", and the raw token text is appended after it at the
        // end, so the query ends with "&token=" followed by the token.
        params2.add(new NameValueParam("token", "", "UTF-8"));

        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append(server("ixraren.passport", "https://api.passport.video.example"));
        strBuffer.append("/v3/query/usermessage.do?");
        strBuffer.append(URLEncodedUtils.format(params1, "UTF-8"));
        strBuffer.append('&');
        strBuffer.append(URLEncodedUtils.format(params2, "UTF-8"));
        strBuffer.append(token);
        return strBuffer.toString();
    }

    /**
     * 构建登录请求的URL
     */
    public static String buildLoginUrl(Context context, String userName, String password, String captcha, String uuid,
            String from, String client, boolean isQQLogin) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Credentials are sent only as a pair: if either the user name or the password is empty,
        // neither appears.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            params.add(new NameValueParam("username", userName, "UTF-8"));
            params.add(new NameValueParam("password", password, "UTF-8"));
        }
        // verifyCode and uuid go together and depend only on the captcha being non-empty.
        if (!TextUtils.isEmpty(captcha)) {
            params.add(new NameValueParam("verifyCode", captcha, "UTF-8"));
            params.add(new NameValueParam("uuid", uuid, "UTF-8"));
        }
        if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(client)) {
            // Joined into one value, e.g. from "app" and client "android" give from=app_android.
            params.add(new NameValueParam("from", from + "_" + client, "UTF-8"));
        }
        params.add(new NameValueParam("format", "json", "UTF-8"));
        if (isQQLogin) {
            // The cloud auth URL, which already contains an encoded target URL, becomes the value
            // of service and is encoded again by the final format call.
            params.add(new NameValueParam("service", buildCloudAuthUrl(context, userName), "UTF-8"));
        }

        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append(server("ixraren.passport", "https://api.passport.video.example"));
        strBuffer.append("/v3/login/ex_login.do?");
        strBuffer.append(URLEncodedUtils.format(params, "UTF-8"));
        return strBuffer.toString();
    }

    /**
     * 获取用户账户余额信息的服务器信息
     */
    public static String buildUserBillingUrl(String userName, String token) {
        List<NameValuePair> params1 = new ArrayList<NameValuePair>();
        if (!TextUtils.isEmpty(userName)) {
            params1.add(new NameValueParam("username", userName, "UTF-8"));
        }
        params1.add(new NameValueParam("format", "json", "UTF-8"));
        List<NameValuePair> params2 = new ArrayList<NameValuePair>();
        // As in buildUserMessageUrl, "token=" comes from the empty parameter and the token text
        // follows it unchanged.
        params2.add(new NameValueParam("token", "", "UTF-8"));
        
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append(server("ixraren.billing", "https://api.usergrowth.video.example") + "/getUserBilling");
        strBuffer.append('?');
        strBuffer.append(URLEncodedUtils.format(params1, "UTF-8"));
        strBuffer.append('&');
        strBuffer.append(URLEncodedUtils.format(params2, "UTF-8"));
        strBuffer.append(token);
        return strBuffer.toString();
    }
    
    public static String toQueryString(List<NameValuePair> qparams) {
        StringBuffer buf = new StringBuffer();
        buf.append('?');
        // A '&' goes before every pair but the first, because the buffer holds only '?' until
        // then; names and values are not encoded. E.g. [a=1, b=2] gives "?a=1&b=2", and an empty
        // list gives "?".
        for (NameValuePair param : qparams) {
            if (buf.length() > 1) {
                buf.append('&');
            }
            buf.append(param.getName()).append('=').append(param.getValue());
        }
        return buf.toString();
    }

    public static String buildCloudAuthUrl(Context context, String userName) {
        // 54 is only the starting capacity; the buffer grows as needed.
        StringBuffer buf = new StringBuffer(54);
        buf.append(server("ixraren.cloud", "http://cloud.shop.example"));
        buf.append("/cloud-api/auth?targetUrl=");
        String targetUrl = buildCloudLoginUrl(context, userName);
        // The target URL is percent-encoded so its ':', '/' and '?' stay inside the targetUrl
        // value; the one-argument URLEncoder.encode uses the platform default charset.
        buf.append(URLEncoder.encode(targetUrl));
        return buf.toString();
    }

    /**
     * 构建判断用户名是否已经存在的URL
     */
    public static String buildLoginNameExistUrl(String userName, String loginType) {
        List<NameValuePair> params1 = new ArrayList<NameValuePair>();
        // Both username and logintype are optional and are skipped when empty.
        if (!TextUtils.isEmpty(userName)) {
            params1.add(new NameValueParam("username", userName, "UTF-8"));
        }

        if (!TextUtils.isEmpty(loginType)) {
            params1.add(new NameValueParam("logintype", loginType, "UTF-8"));
        }

        params1.add(new NameValueParam("format", "json", "UTF-8"));
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append(server("ixraren.passport", "HTTPS://api.passport.video.example"));
        strBuffer.append("/v3/query/loginname_exist.do?");
        strBuffer.append(URLEncodedUtils.format(params1, "UTF-8"));
        return strBuffer.toString();
    }

    public static String buildCloudLoginUrl(Context context, String userName) {
        StringBuffer buf = new StringBuffer(54);
        final String BACKSLANT = "/";
        buf.append(server("ixraren.cloud", "http://cloud.shop.example"));
        buf.append("/cloud-api/v2/login/logon/");
        // Spaces in the model are turned into '-' so it forms one path segment.
        buf.append(Build.MODEL.replace(" ", "-")).append(BACKSLANT);
        buf.append(UrlBuilder.getAppVersion(context)).append(BACKSLANT);
        buf.append(Build.VERSION.RELEASE).append(BACKSLANT);
        // E.g. model "Pixel 7", version "1.0.0", release "13" and user "a b" give
        // ".../logon/Pixel-7/1.0.0/13/a+b/32"; the user name must be non-null for encode.
        buf.append(URLEncoder.encode(userName)).append(BACKSLANT).append('3').append('2');
        return buf.toString();
    }
}
