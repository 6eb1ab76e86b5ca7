// Stand-in for the AMap map SDK's marker description: keeps what it is given, for AMap to
// make a Marker from.
package com.amap.api.maps.model;

import java.util.ArrayList;

public class MarkerOptions {
	LatLng position;
	String title;
	String snippet;
	boolean perspective;
	boolean draggable;
	BitmapDescriptor icon;
	boolean flat;
	float anchorU = 0.5f;
	float anchorV = 1f;
	/**
	 * Only the first icon is ever drawn, and period, draggable, flat and perspective are kept but
	 * never read; AMap uses them for animation, dragging and tilt.
	 */
	ArrayList<BitmapDescriptor> icons;
	int period = 20;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		this.perspective = perspective;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions setFlat(boolean flat) {
		this.flat = flat;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		this.anchorU = u;
		this.anchorV = v;
		return this;
	}

	public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
		this.icons = icons;
		return this;
	}

	public MarkerOptions period(int period) {
		this.period = period;
		return this;
	}
}
