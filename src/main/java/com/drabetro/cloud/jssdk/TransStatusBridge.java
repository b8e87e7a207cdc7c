/*
 * Asks the content server for the transcoding state of the video with the page's id. It posts a
 * transStatusQuery answer through JsAnswer: the server's JSON as received on success, or a status
 * built here on failure.
 */
package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/** The web page's transStatusQuery: the server's transcoding state of an uploaded video, answered to the page. */
public class TransStatusBridge {
    private final Activity activity;
    private final Handler handler;

    public TransStatusBridge(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void query(final String id) {
        // The request is asynchronous, so query returns before either callback runs.
        CTMediaCloudRequest.getInstance().requestTransStatus(id, JSONObject.class, new CmsSubscriber<JSONObject>(activity) {
            @Override
            public void onSuccess(JSONObject status) {
                JsAnswer.send(handler, "transStatusQuery", status);
            }

            @Override
            public void onFailure(String reason) {
                // The failure answer is {"id": id, "status": "failed"}. It carries the queried id,
                // so the page can match the answer to its query.
                JSONObject status = new JSONObject();
                status.put("id", id);
                status.put("status", "failed");
                JsAnswer.send(handler, "transStatusQuery", status);
            }
        });
    }
}
