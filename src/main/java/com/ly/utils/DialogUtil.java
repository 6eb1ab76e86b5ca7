/*
 * Shows the app's two shared dialogs: a loading box the caller must dismiss through the returned
 * Dialog, and a login reminder whose left button opens LoginActivity.
 */
package com.ly.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ly.activity.login.LoginActivity;
import com.ly.view.ShowDialog;
import com.ly.wolailewang.R;

public class DialogUtil {
	/** 加载对话框; isHide: the user may dismiss it (back key, touch outside) */
	public static Dialog createLoadingDialog(Context context, String msg, boolean isHide) {
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		((TextView) v.findViewById(R.id.tipTextView)).setText(msg);
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setCancelable(isHide);
		dialog.setCanceledOnTouchOutside(isHide);
		dialog.setContentView(v);
		// The dialog is already showing on return, so the caller only keeps the reference to
		// dismiss it.
		dialog.show();
		return dialog;
	}

	/** 未登录提醒, offering the login screen */
	public static void showLoginDialog(final Context context) {
		new ShowDialog(context).show("登录提醒", "去登陆", "取消", "您需要先登录..", new ShowDialog.OperOnClickListener() {
			@Override
			public void leftOnclick(String data) {
				// The intent has no NEW_TASK flag, so context should be an Activity.
				context.startActivity(new Intent(context, LoginActivity.class));
			}

			@Override
			public void rightOnclick(String data) {
			}
		});
	}
}
