/*
 * Process-wide in-memory cache of response bodies keyed by url, each stored with its expiry time;
 * the methods are synchronized on the single instance.
 */
package com.zalnera.videoplayer.utils;

import android.util.Pair;

import com.zalnera.videoplayer.model.BaseLocalModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 内存中的 HTTP 响应缓存：按 url 保存到过期时间为止
 */
public class LocalCacheManager {
	private static final LocalCacheManager instance = new LocalCacheManager();
	private final Map<String, Pair<Long, String>> cache = new HashMap<String, Pair<Long, String>>();

	public static LocalCacheManager getInstance() {
		return instance;
	}

	public synchronized Pair<Long, String> get(String url) {
		Pair<Long, String> pair = cache.get(url);
		// Expiry is checked on read: an entry due at or before now is removed and reported as a
		// miss.
		if (pair != null && pair.first <= System.currentTimeMillis()) {
			cache.remove(url);
			return null;
		}
		return pair;
	}

	public synchronized void add(String url, BaseLocalModel model) {
		// Null models, null data and already expired models are skipped, so each stored entry was
		// live when added.
		if (model != null && model.getData() != null && model.getExpire() > System.currentTimeMillis()) {
			cache.put(url, new Pair<Long, String>(model.getExpire(), model.getData()));
		}
	}
}
