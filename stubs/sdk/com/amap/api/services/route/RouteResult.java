// Stand-in for the AMap search SDK's route answer: its paths and the two points asked for.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteResult<P extends RoutePath> {
	private List<P> paths = new ArrayList<P>();
	private LatLonPoint startPos;
	private LatLonPoint targetPos;

	RouteResult(LatLonPoint startPos, LatLonPoint targetPos, P path) {
		this.startPos = startPos;
		this.targetPos = targetPos;
		paths.add(path);
	}

	public List<P> getPaths() {
		return paths;
	}

	public LatLonPoint getStartPos() {
		return startPos;
	}

	public LatLonPoint getTargetPos() {
		return targetPos;
	}
}
