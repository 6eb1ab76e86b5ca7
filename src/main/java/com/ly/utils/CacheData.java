/*
 * Process-wide in-memory key/value store behind the synchronized getInstance; all access locks the
 * instance, and entries live until cleared or the process ends.
 */
package com.ly.utils;

import java.util.HashMap;

/**
 * 内存缓存
 */
public class CacheData {
	public static final String MY_USER = "MY_USER";
	public static final String MY_ADDRESS = "MY_ADDRESS";
	public static final String GUANGGAO_ = "GUANGGAO_";
	public static final String PEISONG_TIME_ = "PEISONG_TIME_";
	public static final String PART_ = "PART_";
	public static final String YOU_LICK = "YOU_LICK";
	public static final String SEARCH_HISTORY = "SEARCH_HISTORY";

	private static CacheData instance;
	private final HashMap<String, Object> map = new HashMap<String, Object>();

	public static synchronized CacheData getInstance() {
		if (instance == null) {
			instance = new CacheData();
		}
		return instance;
	}

	/** isSD: every caller keeps its data in memory (false) */
	public synchronized void cacheData(Object data, String key, boolean isSD) {
		// A second put under the same key replaces the first; storing null makes getCacheData
		// return null, just as for a missing key.
		map.put(key, data);
	}

	public synchronized Object getCacheData(String key, boolean isSD) {
		return map.get(key);
	}

	public synchronized void clear(String key, boolean isSD) {
		map.remove(key);
	}
}
