package com.drabetro.cloud.entities;

/**
 * A choice of the share panel: {@code type} 1 WeChat, 2 Moments, 3 Weibo, 4 QQ, 5 QZone, 6 copy the link,
 * 7 night mode; {@code name} its label.
 */
public class ShareModuleEntity {
    /**
     * Public and final, so both values are fixed once built and are read without getters.
     */
    public final int type;
    public final int name;

    public ShareModuleEntity(int type, int name) {
        this.type = type;
        this.name = name;
    }
}
