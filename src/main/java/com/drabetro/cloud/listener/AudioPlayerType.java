package com.drabetro.cloud.listener;

/** What the app's audio player service is told to do. */
public enum AudioPlayerType {
    /** Stop and let go of the player (another medium starts playing). */
    SERVICE_RELEASE
}
