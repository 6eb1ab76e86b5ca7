// Stand-in for the AMap map SDK's route overlay: keeps the path and its two points, and draws
// the route as a straight line between them.
package com.amap.api.maps.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RoutePath;

public class RouteOverlay {
	private AMap aMap;
	private RoutePath path;
	private LatLng start;
	private LatLng target;
	private Paint paint;

	RouteOverlay(Context context, AMap aMap, RoutePath path, LatLonPoint start, LatLonPoint target) {
		this.aMap = aMap;
		this.path = path;
		this.start = new LatLng(start.getLatitude(), start.getLongitude());
		this.target = new LatLng(target.getLatitude(), target.getLongitude());
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(0x2A, 0x7B, 0xE4));
		paint.setStrokeWidth(8);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	/**
	 * Adds only the line here; AMap's route overlays also put start and end markers on the map.
	 */
	public void addToMap() {
		aMap.addRoute(this);
	}

	public void removeFromMap() {
		aMap.removeRoute(this);
	}

	public void zoomToSpan() {
		aMap.moveToSpan(start, target);
	}

	/** Called by the map stand-in when it draws. */
	public void draw(Canvas canvas, Projection projection) {
		Point from = projection.toScreenLocation(start);
		Point to = projection.toScreenLocation(target);
		canvas.drawLine(from.x, from.y, to.x, to.y, paint);
	}
}
