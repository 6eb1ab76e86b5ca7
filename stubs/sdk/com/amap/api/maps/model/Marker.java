// Stand-in for the AMap map SDK's marker: keeps what its options gave it; the map draws it.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.amap.api.maps.AMap;

public class Marker {
	private AMap map;
	private LatLng position;
	private String title;
	private String snippet;
	private BitmapDescriptor icon;
	private float anchorU;
	private float anchorV;

	/** Made by AMap.addMarkers. */
	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		position = options.position;
		title = options.title;
		snippet = options.snippet;
		icon = options.icon != null ? options.icon
				: options.icons != null && !options.icons.isEmpty() ? options.icons.get(0)
						: BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
		anchorU = options.anchorU;
		anchorV = options.anchorV;
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}

	public void setPosition(LatLng position) {
		this.position = position;
		map.invalidate();
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	/**
	 * Draws the icon with its anchor on the point; returns the icon's top, where the info window
	 * sits. Called by the map stand-in.
	 */
	public int draw(Canvas canvas, Point point) {
		Bitmap bitmap = icon.getBitmap();
		if (bitmap == null) {
			return point.y;
		}
		float left = point.x - bitmap.getWidth() * anchorU;
		float top = point.y - bitmap.getHeight() * anchorV;
		canvas.drawBitmap(bitmap, left, top, null);
		return Math.round(top);
	}
}
