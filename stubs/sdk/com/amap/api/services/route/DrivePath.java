// Stand-in for the AMap search SDK's drive path: one straight leg (see RoutePath).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class DrivePath extends RoutePath {

	DrivePath(LatLonPoint from, LatLonPoint to) {
		super(from, to);
	}
}
