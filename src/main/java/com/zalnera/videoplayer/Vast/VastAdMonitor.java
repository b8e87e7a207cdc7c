/*
 * Sends ad tracking URLs to AdMasterTracker or MiaozhenTracker, picked by which provider name the
 * sdkMonitor text contains, and pulls links out with regular expressions held in that text.
 * AdMasterTracker is initialized lazily once, guarded by a static flag.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;
import android.text.TextUtils;

import com.admonitor.mma.api.AdMasterTracker;
import com.mzmonitor.api.MiaozhenTracker;
import com.zalnera.videoplayer.utils.LogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VastAdMonitor {

    private static boolean adMasterInitialized = false;

    /**
     * Tracker logging is enabled and the config URL comes from a system property, with a built-in
     * default.
     */
    public static void initAdMaster(Context context) {
        if (!adMasterInitialized) {
            LogUtils.error("initAdMaster");
            adMasterInitialized = true;
            AdMasterTracker.setLogEnabled(true);
            AdMasterTracker.init(context, System.getProperty("pptv.admaster.config", "http://ads.example/mma/sdkconfig.xml"));
        }
    }


    /**
     * Splits on | and tries each piece as a regex against url, returning capture group 1 of the
     * first match, or null. Example: id=(\d+) with url x?id=42 gives 42.
     */
    public static String matchMonitorLink(String url, String sdkmonitor) {
        if (sdkmonitor == null || TextUtils.isEmpty(sdkmonitor)) {
            return null;
        }
        String[] jsonStr = sdkmonitor.split("\\|");
        for (String s : jsonStr) {
            Pattern pattern = Pattern.compile(s);
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                return matcher.group(1);
            }
        }
        return null;
    }

    /**
     * False for an empty sdkMonitor or when the URL lacks the selected provider's name; true for a
     * null URL or once a tracker is called.
     */
    public static boolean sendMonitorReq (Context context, String clickUrl, String sdkMonitor, boolean click) {
        if (TextUtils.isEmpty(sdkMonitor)) {
            return false;
        }
        if (clickUrl == null) {
            return true;
        }
        LogUtils.error("sendMonitorReq: clickTrackingUrl=" + clickUrl +", sdkMonitor=" + sdkMonitor);
        if (sdkMonitor.contains("admaster")) {
            if (clickUrl.contains("admaster")) {
                initAdMaster(context);
                if (click) {
                    AdMasterTracker.onClick(clickUrl);     //点击
                } else {
                    AdMasterTracker.onExpose(clickUrl);        //曝光
                }
                return true;
            }
        } else if (sdkMonitor.contains("miaozhen")) {
            if (clickUrl.contains("miaozhen")) {
                try {
                    // Always records an exposure regardless of click; a thrown exception is logged
                    // and still yields true.
                    MiaozhenTracker.onExpose(context, clickUrl);        //曝光
                } catch (Exception e) {
                    LogUtils.error("sendMonitorReq mzmonitor crash");
                    e.printStackTrace();
                }
                return true;
            }
        }
        return false;
    }

    public static void unitAdMaster() {
        AdMasterTracker.terminate();
        LogUtils.error("unitAdMaster");
    }

}
