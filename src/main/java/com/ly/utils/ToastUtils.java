/*
 * Shows toasts. CenterToast puts the app's own toast layout in the center of the screen, with the
 * done mark only for kind 2; show uses the standard short toast.
 */
package com.ly.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.wolailewang.MyApplication;
import com.ly.wolailewang.R;

public class ToastUtils {
	/** kind: 1 错误, 2 成功 (shows the done mark) */
	public static void CenterToast(Context context, String msg, int duration, int kind) {
		// makeText only supplies the duration here; the custom view set below replaces its
		// standard text view.
		Toast toast = Toast.makeText(context, msg, duration);
		View view = LayoutInflater.from(context).inflate(R.layout.toast, null);
		((TextView) view.findViewById(R.id.toast_tv)).setText(msg);
		// Any kind other than 2, including 1, hides the mark and removes its space.
		view.findViewById(R.id.toast_img).setVisibility(kind == 2 ? View.VISIBLE : View.GONE);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void CenterToast(String msg, int duration, int kind) {
		// Uses the application context, so it works without an Activity at hand.
		CenterToast(MyApplication.getContext(), msg, duration, kind);
	}

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
