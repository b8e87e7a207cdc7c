package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for MobTech's ShareSDK (not served by any registry; the real one sends to the platforms' apps and servers
 * with the app's keys): the share service. It knows the platforms the app shares to, records each share it is
 * asked for ({@link #shares}, in order) and answers the platform's listener that the share is complete.
 */
public final class ShareSDK {
    /** The shares asked for, in order. */
    public static final List<Platform.ShareParams> shares = new CopyOnWriteArrayList<Platform.ShareParams>();

    private ShareSDK() {
    }

    /** The platform of this name, or null when the app does not share to it. */
    public static Platform getPlatform(String name) {
        if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo();
        } else if (QQ.NAME.equals(name)) {
            return new QQ();
        } else if (QZone.NAME.equals(name)) {
            return new QZone();
        } else if (Wechat.NAME.equals(name)) {
            return new Wechat();
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        }
        return null;
    }

    /** The SDK's usage log for MobTech: nothing to send here. */
    public static void logDemoEvent(int event, Platform platform) {
    }
}
