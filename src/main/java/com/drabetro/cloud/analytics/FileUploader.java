/*
 * Uploads one local file to the API's "upload" endpoint as a signed multipart POST and reports
 * progress, the parsed result or failure through UploadCallback. upload first adds device and site
 * fields via addCommonParams. It then adds the module, an optional appid, the file type and the
 * identifier as query parameters, signs a snapshot of those parameters with the current time, and
 * posts the file. The response becomes a FileEntity only when it reports success and carries data.
 */
package com.drabetro.cloud.analytics;

import android.content.Context;

import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.network.ApiClient;
import com.drabetro.ctmediacloud.base.BaseResultEntity;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.zalnera.videoplayer.utils.PackageUtils;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.HashMap;

public class FileUploader {

    /**
     * Its methods are called from the xUtils request callbacks; onFailure covers errors,
     * cancellation and any unusable response.
     */
    public interface UploadCallback {
        void onSuccess2(FileEntity fileEntity);

        void onProgress(long total, long current, boolean isDownloading, String path);

        void onFailure();
    }

    public static void upload(final Context context, String fileType, String fileIdentifier, final String filePath, boolean isMeipianAlbum, final UploadCallback callback, int appId) {

        String url = ApiClient.getBaseUrl() + "upload";
        RequestParams params = new RequestParams(url);
        addCommonParams(context, params);
        params.addQueryStringParameter("modules", "common:"+appId);
        // When isMeipianAlbum is true, an extra appid of "210" is sent alongside the modules
        // value.
        if (isMeipianAlbum) {
            params.addQueryStringParameter("appid", "210");
        }
        params.addQueryStringParameter("file_type", fileType);
        params.addQueryStringParameter("file_identifier", fileIdentifier);

        // Copies the query parameters collected so far into a map for signing, so "sign" and
        // "time", added afterwards, are not part of the signed data; the same time value is passed
        // to the signer and sent.
        HashMap<String, String> params2 = new HashMap<>();
        for (KeyValue value : params.getQueryStringParams()) {
            params2.put(value.key, value.value + "");
        }
        long time = System.currentTimeMillis();
        params.addQueryStringParameter("sign", SignatureUtils.sign(params2, time + ""));
        params.addQueryStringParameter("time", time + "");

        params.setMultipart(true);
        params.addBodyParameter("file", new File(filePath));
        x.http().post(params, new Callback.ProgressCallback<String>() {

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (callback != null) {
                    // The xUtils isDownloading flag is inverted before being passed on, and the
                    // file path is added so callers can tell which upload is reporting.
                    callback.onProgress(total, current, !isDownloading, filePath);
                }
            }

            @Override
            public void onSuccess(String result) {
                onUploadResult(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onFinished() {
            }

            public void onUploadResult(String result) {

                try {
                    BaseResultEntity entity = FastJsonTools.createJsonBean(result,BaseResultEntity.class);
                    // A result counts as success only if the state flag is true and both data and
                    // its common part are present; otherwise, or if parsing throws, execution
                    // falls through to onFailure. The return keeps onFailure from also firing
                    // after onSuccess2.
                    if (entity.isState() && entity.getData () != null && entity.getData().getCommon() != null) {
                        FileEntity fileEntity = FastJsonTools.createJsonBean(entity.getData().getCommon(), FileEntity.class);
                        if (callback != null) {
                            callback.onSuccess2(fileEntity);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure();
                }
            }

        });
    }

    private static void addCommonParams(Context context, RequestParams params) {
        String deviceId = DeviceUtils.getDeviceId(context);
        params.addQueryStringParameter("device_id", deviceId);
        params.addQueryStringParameter("siteid", "10034");
        params.addQueryStringParameter("clientid", "1");
        params.addQueryStringParameter("ip", AppUtil.getLocalIP());
        // The app version name is sent under system_name.
        params.addQueryStringParameter("system_name", PackageUtils.getVersionName(context));
        params.addQueryStringParameter("type", "android");
    }
}
