package com.drabetro.cloud.gservice.utils;

import java.util.HashMap;
import java.util.Map;

/** The unread counts shown as badges, one per badge name; opening the app clears the launcher's. */
public class BadgeManager {
    private static BadgeManager instance;
    private final Map<String, Integer> counts = new HashMap<>();

    public static synchronized BadgeManager getInstance() {
        if (instance == null) {
            instance = new BadgeManager();
        }
        return instance;
    }

    public synchronized void clear(String badge) {
        // Clearing a badge name that has no count leaves the map as it was.
        counts.remove(badge);
    }
}
