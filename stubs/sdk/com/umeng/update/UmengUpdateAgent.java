// Stand-in for the Umeng update SDK (an update server): compares the app's version code with
// the latest version it is given (none by default, so "no update") and answers on the main thread.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static final int STATUS_YES = 0;
	private static final int STATUS_NO = 1;
	private static boolean updateAutoPopup = true;
	private static UmengUpdateListener updateListener;
	private static int latestVersionCode;
	private static UpdateResponse latest;

	/** The server's latest version; tests give it, nothing does by default. */
	public static void setLatestVersion(int versionCode, String versionName, String updateLog) {
		latestVersionCode = versionCode;
		latest = new UpdateResponse(versionName, updateLog);
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void forceUpdate(final Context context) {
		int current = 0;
		try {
			current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		final boolean newer = latest != null && latestVersionCode > current;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (updateListener != null) {
					// Only status 0 (newer) or 1 (up to date) ever comes from here, while the
					// Umeng agent can also answer 2 when not on wifi and 3 on a timeout.
					updateListener.onUpdateReturned(newer ? STATUS_YES : STATUS_NO, newer ? latest : null);
				}
				if (newer && updateAutoPopup) {
					showUpdateDialog(context, latest);
				}
			}
		});
	}

	/** Shows what the new version brings; there is nothing to download. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context).setTitle("发现新版本 " + response.version).setMessage(response.updateLog)
				.setPositiveButton("确定", null).show();
	}
}
