/*
 * Shares one cached thread pool across the process, which reuses idle threads and creates new ones
 * on demand.
 */
package com.netease.youliao.newsfeeds.core;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class ExecutorHolder {
    private static final Executor executor = Executors.newCachedThreadPool();

    public static Executor getExecutor() {
        return executor;
    }
}
