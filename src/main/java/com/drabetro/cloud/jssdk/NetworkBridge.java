/*
 * Answers networkGetInfo by posting a one-entry map through JsAnswer to the bridge handler.
 */
package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.os.Handler;

import com.cmstopcloud.librarys.utils.NetWorkUtil;

import java.util.Collections;

/** The web page's networkGetInfo: the device's connection, "wifi", "mobile" or "none". */
public class NetworkBridge {
    private final Activity activity;
    private final Handler handler;

    public NetworkBridge(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void getNetworkInfo() {
        // The answer serializes as {"type": ...}, which is the only key the page receives.
        JsAnswer.send(handler, "networkGetInfo",
                Collections.singletonMap("type", NetWorkUtil.getCurrentNetworkType(activity)));
    }
}
