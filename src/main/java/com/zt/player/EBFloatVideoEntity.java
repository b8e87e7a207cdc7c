package com.zt.player;

/** EventBus event for the floating video player: code 1388, 1389, 1391 or 1392 says what happened. */
public class EBFloatVideoEntity {
    /**
     * Final, so a posted event cannot be changed by one subscriber under another.
     */
    public final int code;

    public EBFloatVideoEntity(int code) {
        this.code = code;
    }
}
