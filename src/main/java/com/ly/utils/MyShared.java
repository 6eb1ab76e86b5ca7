/*
 * Reads and writes one private preferences file through the application context. Each call fetches
 * the file anew, and the save and remove methods write it synchronously with commit.
 */
package com.ly.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ly.wolailewang.MyApplication;

/**
 * SharedPreferences 保存的设置
 */
public class MyShared {
	private static final String NAME = "wolailewang";

	private static SharedPreferences get() {
		return MyApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String def) {
		return get().getString(key, def);
	}

	public static int getInt(String key, int def) {
		return get().getInt(key, def);
	}

	/**
	 * commit blocks until the data is written; its success result is dropped.
	 */
	public static void saveData(String key, String value) {
		get().edit().putString(key, value).commit();
	}

	public static void saveData(String key, int value) {
		get().edit().putInt(key, value).commit();
	}

	public static void removeData(String key) {
		get().edit().remove(key).commit();
	}
}
