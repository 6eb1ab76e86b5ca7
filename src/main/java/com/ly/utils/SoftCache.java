/*
 * Single map of soft references, which the garbage collector may clear under memory pressure; only
 * clearing the whole map is offered, under the instance lock.
 */
package com.ly.utils;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 软引用缓存
 */
public class SoftCache {
	private static SoftCache instance;
	private final HashMap<String, SoftReference<Object>> cache = new HashMap<String, SoftReference<Object>>();

	public static synchronized SoftCache getInstance() {
		if (instance == null) {
			instance = new SoftCache();
		}
		return instance;
	}

	public synchronized void clearCache() {
		cache.clear();
	}
}
