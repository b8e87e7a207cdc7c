package com.tencent.mapsdk.engine;

import java.util.concurrent.atomic.AtomicInteger;

/** Names overlays uniquely: prefix and a running number. */
final class IdGenerator {
    private static final AtomicInteger next = new AtomicInteger();

    static String generate(String prefix) {
        // Atomic, so two threads never draw the same number before the counter wraps.
        return prefix + next.getAndIncrement();
    }
}
