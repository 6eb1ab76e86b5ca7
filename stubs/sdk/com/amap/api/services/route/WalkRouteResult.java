// Stand-in for the AMap search SDK's walk route answer (see RouteResult).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class WalkRouteResult extends RouteResult<WalkPath> {

	WalkRouteResult(LatLonPoint startPos, LatLonPoint targetPos, WalkPath path) {
		super(startPos, targetPos, path);
	}
}
