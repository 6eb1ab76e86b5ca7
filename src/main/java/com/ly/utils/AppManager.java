/*
 * Keeps open screens in a stack, oldest at the bottom, so code can finish one screen, all of them,
 * or everything above a given screen. Entries leave only through these methods, so finished
 * screens can linger until goActivity prunes them.
 */
package com.ly.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ly.wolailewang.MyApplication;

import java.util.Stack;

/**
 * 界面栈: every BaseActivity adds itself when created.
 */
public class AppManager {
	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * Removes the first matching entry and finishes it; null does nothing.
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/**
	 * Goes back to the newest open screen of the given class, finishing every screen above it;
	 * when none is open, starts one and finishes all the others.
	 */
	public void goActivity(Class<?> cls) {
		// Walks from the top down, so removing a finishing entry at i never shifts the entries
		// still to visit. For example, with A, B, C, D and B's class, D and C are popped and
		// finished and B stays.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			Activity activity = activityStack.get(i);
			if (activity.isFinishing()) {
				activityStack.remove(i);
			} else if (activity.getClass().equals(cls)) {
				while (activityStack.size() > i + 1) {
					activityStack.pop().finish();
				}
				return;
			}
		}
		Intent intent = new Intent(MyApplication.getContext(), cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		MyApplication.getContext().startActivity(intent);
		// Finishes only what is on the stack at this moment.
		finishAllActivity();
	}

	public void finishAllActivity() {
		while (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
	}

	/** 退出程序 */
	public void AppExit(Context context) {
		finishAllActivity();
	}
}
