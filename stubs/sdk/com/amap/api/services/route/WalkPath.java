// Stand-in for the AMap search SDK's walk path: one straight leg (see RoutePath).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class WalkPath extends RoutePath {

	WalkPath(LatLonPoint from, LatLonPoint to) {
		super(from, to);
	}
}
