/*
 * Thin wrappers over android.util.Log. The boolean overloads log under the app tag only when
 * isShow is true, and the tag overloads always log. toDataStr turns objects into JSON for
 * messages.
 */
package com.ly.utils;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.Gson;

/**
 * 日志
 */
public class Logger {
	/**
	 * Shared failure text for requests; it is public and mutable, so a change affects every
	 * reader.
	 */
	public static String MSG_FAIL = "请求失败,请稍后再试";
	private static final String TAG = "wolailewang";

	public static void LOG(boolean isShow, String msg) {
		if (isShow) {
			Log.i(TAG, msg);
		}
	}

	public static void LOG(String tag, String msg) {
		// Prefixing an empty string turns a null msg into the text null.
		Log.i(tag, "" + msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, "" + msg);
	}

	public static void d(boolean isShow, String msg) {
		if (isShow) {
			Log.d(TAG, msg);
		}
	}

	public static void log(String tag, String msg) {
		Log.i(tag, "" + msg);
	}

	public static void logd(String tag, String msg) {
		Log.d(tag, "" + msg);
	}

	public static void logd(String msg) {
		Log.d(TAG, "" + msg);
	}

	public static void errord(String msg) {
		Log.e(TAG, "" + msg);
	}

	public static void errord(String tag, String msg) {
		Log.e(tag, "" + msg);
	}

	public static void errord(boolean isShow, String msg) {
		if (isShow) {
			Log.e(TAG, msg);
		}
	}

	/** 对象转成字符串 */
	public static String toDataStr(Object obj) {
		// Creates a fresh Gson on each call; null gives the four letters null rather than JSON.
		return obj == null ? "null" : new Gson().toJson(obj);
	}

	/** 图片日志: only logs the bitmap; a screen may still show it, so it is never recycled here. */
	public static void recycleDebugLoggger(Bitmap bitmap, String tag) {
		if (bitmap != null) {
			// Writes for example "bitmap 640x480", or "bitmap recycled".
			Log.d(tag, "bitmap " + (bitmap.isRecycled() ? "recycled" : bitmap.getWidth() + "x" + bitmap.getHeight()));
		}
	}
}
