// Stand-in for the AMap map SDK's projection between coordinates and screen pixels: a flat
// (equirectangular) view around the map's centre.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

public class Projection {
	private LatLng center;
	private double pxPerDegree;
	private double cosLat;
	private int width;
	private int height;

	Projection(LatLng center, double pxPerDegree, int width, int height) {
		this.center = center;
		this.pxPerDegree = pxPerDegree;
		this.cosLat = Math.cos(Math.toRadians(center.latitude));
		this.width = width;
		this.height = height;
	}

	/**
	 * Unlike the AMap SDK's Mercator projection, latitude maps linearly to pixels here, so points
	 * far from the centre latitude land elsewhere than the SDK would place them.
	 */
	public Point toScreenLocation(LatLng latLng) {
		double x = width / 2.0 + (latLng.longitude - center.longitude) * pxPerDegree * cosLat;
		double y = height / 2.0 - (latLng.latitude - center.latitude) * pxPerDegree;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	public LatLng fromScreenLocation(Point point) {
		double lng = center.longitude + (point.x - width / 2.0) / (pxPerDegree * cosLat);
		double lat = center.latitude - (point.y - height / 2.0) / pxPerDegree;
		return new LatLng(lat, lng);
	}
}
