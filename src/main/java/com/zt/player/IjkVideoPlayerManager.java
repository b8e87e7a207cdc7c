package com.zt.player;

/** The in-list player of the news and public-platform lists: a {@link ShortVideoPlayerManager} of its own. */
public class IjkVideoPlayerManager extends ShortVideoPlayerManager {
    private static IjkVideoPlayerManager instance;

    public static IjkVideoPlayerManager getInstance() {
        // Created on first use. This is a separate object from any other ShortVideoPlayerManager,
        // so list playback keeps its own state.
        if (instance == null) {
            instance = new IjkVideoPlayerManager();
        }
        return instance;
    }
}
