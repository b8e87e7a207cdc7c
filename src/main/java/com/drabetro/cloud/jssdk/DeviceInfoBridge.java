/*
 * Answers the page's deviceGetInfo call. It packs the device model, fixed OS and type strings, the
 * system version, a device id, a fixed SDK version and a fixed site id into a JsSdkEntity,
 * serializes it with FastJsonTools and posts it as message 200 to the shared handler, which
 * delivers it to the page.
 */
package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.drabetro.cloud.entities.JsSdkDeviceEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.PhoneInfoUtils;

/**
 * 设备信息获取
 *
 */
public class DeviceInfoBridge {


    private Activity activity;
    private Handler handler;

    public DeviceInfoBridge(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }


    /**
     * The entity is built synchronously on the calling thread, and only delivery through the
     * handler is deferred. If serialization throws, the error is printed and the page gets no
     * reply.
     */
    public void getDeviceInfo() {
        JsSdkEntity jsSdkEntity = new JsSdkEntity<JsSdkDeviceEntity>();
        JsSdkDeviceEntity deviceEntity = new JsSdkDeviceEntity();
        deviceEntity.setName(PhoneInfoUtils.getModel());
        deviceEntity.setOs("android");
        deviceEntity.setType("Android");
        deviceEntity.setVersion(PhoneInfoUtils.getSystemVerison());
        deviceEntity.setSign(DeviceUtils.getDeviceId(activity));
        deviceEntity.setJssdkVersion("1.0.0");
        deviceEntity.setSiteId("10034");

        jsSdkEntity.setMethod("deviceGetInfo");
        jsSdkEntity.setData(deviceEntity);
        try {
            String json = FastJsonTools.createJsonString(jsSdkEntity);
            Message message = handler.obtainMessage();
            message.what = 200;
            message.obj = json;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
