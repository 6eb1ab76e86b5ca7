// Stand-in for the AMap map SDK's marker image: keeps the bitmap it is made from.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
	private Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** The image the map draws for a marker. */
	public Bitmap getBitmap() {
		return bitmap;
	}
}
