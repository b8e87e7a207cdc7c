/*
 * Runs tasks on one static ten-thread pool shared by all callers.
 */
package com.zalnera.download.util;

import com.zalnera.videoplayer.utils.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {

	private static final String TAG = "ThreadPool";
	private static ExecutorService pool = Executors.newFixedThreadPool(10);

	private ThreadPool() {
	}

	public static void add(Runnable command) {
		try {
			pool.submit(command);
		} catch (Exception e) {
			LogUtils.error(TAG + e.getMessage());
		}
	}

	public static void shutdown() {
		// Interrupts running tasks and drops queued ones; the pool is not recreated, so later add
		// calls are rejected and only logged.
		pool.shutdownNow();
	}
}
