// Stand-in for the AMap search SDK's bus route answer (see RouteResult).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class BusRouteResult extends RouteResult<BusPath> {

	BusRouteResult(LatLonPoint startPos, LatLonPoint targetPos, BusPath path) {
		super(startPos, targetPos, path);
	}
}
