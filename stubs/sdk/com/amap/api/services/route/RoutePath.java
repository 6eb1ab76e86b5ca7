// Stand-in for the AMap search SDK's route path: a straight leg from start to target and its
// great-circle length in metres.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class RoutePath {
	private static final double EARTH_RADIUS = 6371000;
	/**
	 * Only the distance is kept here; AMap's paths also carry steps and duration.
	 */
	private float distance;

	RoutePath(LatLonPoint from, LatLonPoint to) {
		double lat1 = Math.toRadians(from.getLatitude());
		double lat2 = Math.toRadians(to.getLatitude());
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(to.getLongitude() - from.getLongitude());
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		distance = Math.round(2 * EARTH_RADIUS * Math.asin(Math.sqrt(a)));
	}

	/** In whole metres. */
	public float getDistance() {
		return distance;
	}
}
