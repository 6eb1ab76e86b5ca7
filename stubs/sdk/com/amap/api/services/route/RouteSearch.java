// Stand-in for the AMap search SDK's route search (a server): answers a drive query on the main
// thread with one straight path from the start to the target point.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteSearch {
	private OnRouteSearchListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The context is ignored here, while the AMap SDK's RouteSearch uses it to reach its route
	 * service.
	 */
	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		final LatLonPoint from = query.fromAndTo.from;
		final LatLonPoint to = query.fromAndTo.to;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onDriveRouteSearched(new DriveRouteResult(from, to, new DrivePath(from, to)), 0);
				}
			}
		});
	}

	public static class FromAndTo {
		LatLonPoint from;
		LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	/** Mode, passed-by points, avoided areas and road are kept but do not bend the path. */
	public static class DriveRouteQuery {
		FromAndTo fromAndTo;
		int mode;
		List<LatLonPoint> passedByPoints;
		List<List<LatLonPoint>> avoidPolygons;
		String avoidRoad;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
				List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
			this.mode = mode;
			this.passedByPoints = passedByPoints;
			this.avoidPolygons = avoidPolygons;
			this.avoidRoad = avoidRoad;
		}
	}

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}
}
