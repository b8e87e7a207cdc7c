package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

/** Stand-in for ShareSDK's QZone platform (see cn.sharesdk.framework.ShareSDK). */
public class QZone extends Platform {
    public static final String NAME = "QZone";

    @Override
    public String getName() {
        return NAME;
    }
}
