// Stand-in for the AMap map SDK's marker image factory: a given bitmap, or a default pin drawn
// as a dot in the given hue.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class BitmapDescriptorFactory {
	public static final float HUE_RED = 0f;
	public static final float HUE_YELLOW = 60f;
	public static final float HUE_BLUE = 240f;
	private static final int PIN_SIZE = 32;

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(bitmap);
	}

	public static BitmapDescriptor defaultMarker(float hue) {
		Bitmap bitmap = Bitmap.createBitmap(PIN_SIZE, PIN_SIZE, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.HSVToColor(new float[] { hue, 1f, 0.9f }));
		new Canvas(bitmap).drawCircle(PIN_SIZE / 2f, PIN_SIZE / 2f, PIN_SIZE / 2f, paint);
		return new BitmapDescriptor(bitmap);
	}
}
