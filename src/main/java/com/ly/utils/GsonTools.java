/*
 * Parses JSON into the given class through one shared Gson instance, which Gson allows across
 * threads.
 */
package com.ly.utils;

import com.google.gson.Gson;

public class GsonTools {
	private static final Gson gson = new Gson();

	public static <T> T getGson(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}
}
