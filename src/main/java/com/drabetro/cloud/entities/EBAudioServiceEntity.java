package com.drabetro.cloud.entities;

import com.drabetro.cloud.listener.AudioPlayerType;

/** EventBus event to the app's audio player service. */
public class EBAudioServiceEntity {
    /**
     * Final and set once: the type of a posted event cannot change.
     */
    public final AudioPlayerType type;

    public EBAudioServiceEntity(AudioPlayerType type) {
        this.type = type;
    }
}
