// Stand-in for the AMap search SDK's bus path: one straight leg (see RoutePath).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class BusPath extends RoutePath {

	BusPath(LatLonPoint from, LatLonPoint to) {
		super(from, to);
	}
}
