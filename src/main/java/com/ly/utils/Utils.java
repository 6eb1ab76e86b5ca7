/*
 * Small helpers reached through the application context: pixel conversion, network and phone
 * checks, dialing, the version name, distance between coordinates, and bitmap cropping, encoding
 * and downsampled loading.
 */
package com.ly.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.ly.wolailewang.MyApplication;

import java.io.ByteArrayOutputStream;
import java.util.regex.Pattern;

public class Utils {
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public static int dip2px(float dpValue) {
		float scale = MyApplication.getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, giving 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 网络是否可用 */
	public static boolean isOpenNetwork() {
		ConnectivityManager cm = (ConnectivityManager) MyApplication.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No service and no active network both give false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 手机号码: 11 digits starting with 13..19 */
	public static boolean checkCallNumber(String number) {
		// A 1, then a digit from 3 to 9, then nine more digits: exactly 11 in all.
		return number != null && PHONE.matcher(number).matches();
	}

	/** 拨打电话 */
	public static void playPhone(Context context, String number) {
		// ACTION_DIAL opens the dialer with the number filled in, and the user still places the
		// call; NEW_TASK lets a non-Activity context start it.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static String getVersionName() {
		Context context = MyApplication.getContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Any lookup failure yields an empty string.
			return "";
		}
	}

	/** 两点间距离（米） */
	public static long DistanceOfTwoPoints(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		// Haversine formula: s is the central angle in radians. Points one degree of latitude
		// apart give s ≈ 0.0174533, which is about 111319 m.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return Math.round(s * 6378137.0);
	}

	/** 圆形图片 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps the bitmap only where the circle was drawn; the rest of the ARGB_8888
		// output stays transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Centers the square crop: a 200x100 bitmap gives size 100 and a source rect from 50,0 to
		// 150,100.
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	/** 图片转十六进制字符串 (JPEG) */
	public static String getHexString(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		StringBuilder sb = new StringBuilder();
		for (byte b : out.toByteArray()) {
			// Uppercase, two digits per byte, so the text is twice the JPEG's byte length.
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	/** 读取图片，缩小到不超过 width x height */
	public static Bitmap readBitmapFromFile(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Keeps the largest power of two that leaves both sides at least width and height. For a
		// 4000x3000 file and an 800x600 target it stops at 4, about 1000x750. width and height are
		// expected to be positive.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
