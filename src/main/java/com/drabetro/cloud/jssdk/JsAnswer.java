package com.drabetro.cloud.jssdk;

import android.os.Handler;
import android.os.Message;

import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.drabetro.cloud.entities.JsSdkEntity;

/** Sends the web page the answer to one of its commands (message 200 of the bridge's handler). */
class JsAnswer {
    static <T> void send(Handler handler, String method, T data) {
        JsSdkEntity<T> entity = new JsSdkEntity<>();
        entity.setMethod(method);
        entity.setData(data);
        // Data is turned into JSON before it is queued, so later changes to it never reach the
        // page. The handler gets it as message 200 on its own thread.
        Message message = handler.obtainMessage(200, FastJsonTools.createJsonString(entity));
        handler.sendMessage(message);
    }
}
