/*
 * Keeps the application context in a static field for code that has none, and sets up the shared
 * image loader with three threads before any activity runs.
 */
package com.ly.wolailewang;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		// Universal Image Loader: http images and drawable:// resources
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(3)
				.build());
	}

	public static Context getContext() {
		return context;
	}
}
