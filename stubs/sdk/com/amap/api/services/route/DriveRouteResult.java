// Stand-in for the AMap search SDK's drive route answer (see RouteResult).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class DriveRouteResult extends RouteResult<DrivePath> {

	DriveRouteResult(LatLonPoint startPos, LatLonPoint targetPos, DrivePath path) {
		super(startPos, targetPos, path);
	}
}
