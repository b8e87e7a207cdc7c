package com.drabetro.common;

/** EventBus event about the TV player: {@code type} 1 means playing stopped and the screen is closing. */
public class PlayMsgEvent {
    /**
     * Public and mutable; only type 1 is given a meaning here.
     */
    public int type;

    public PlayMsgEvent(int type) {
        this.type = type;
    }
}
