// Stand-in for the AMap map SDK's map (a renderer): keeps its markers, route overlays and
// listeners, and draws them flat on its MapView.
package com.amap.api.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.RouteOverlay;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	/** About 5.5 m a pixel, used until a span gives the scale. */
	private static final double DEFAULT_PX_PER_DEGREE = 20000;
	private static final int SPAN_PADDING = 60;
	private MapView mapView;
	private List<Marker> markers = new ArrayList<Marker>();
	private List<RouteOverlay> routes = new ArrayList<RouteOverlay>();
	/** The camera: the view fits these two corners; null until markers or a route move it. */
	private LatLng spanFrom, spanTo;
	private Marker infoMarker;
	private View infoWindow;
	private boolean loaded;
	/**
	 * The drag, marker-click and info-window-click listeners are stored but never called, since
	 * this view handles no touches; AMap calls them on taps and drags.
	 */
	private OnMarkerDragListener markerDragListener;
	private OnMapLoadedListener mapLoadedListener;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		markerDragListener = listener;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		mapLoadedListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/**
	 * Makes a marker of each option as the list stands now; moveToCenter fits the view to them.
	 */
	public List<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
		List<Marker> added = new ArrayList<Marker>();
		for (MarkerOptions option : options) {
			added.add(new Marker(this, option));
		}
		markers.addAll(added);
		if (moveToCenter && !added.isEmpty()) {
			double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
			for (Marker marker : added) {
				minLat = Math.min(minLat, marker.getPosition().latitude);
				maxLat = Math.max(maxLat, marker.getPosition().latitude);
				minLng = Math.min(minLng, marker.getPosition().longitude);
				maxLng = Math.max(maxLng, marker.getPosition().longitude);
			}
			moveToSpan(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng));
		}
		invalidate();
		return added;
	}

	public Projection getProjection() {
		int width = mapView.getWidth();
		int height = mapView.getHeight();
		double scale = DEFAULT_PX_PER_DEGREE;
		LatLng center;
		if (spanFrom != null) {
			center = new LatLng((spanFrom.latitude + spanTo.latitude) / 2, (spanFrom.longitude + spanTo.longitude) / 2);
			double dLat = Math.abs(spanFrom.latitude - spanTo.latitude);
			double dLng = Math.abs(spanFrom.longitude - spanTo.longitude) * Math.cos(Math.toRadians(center.latitude));
			int w = width - 2 * SPAN_PADDING;
			int h = height - 2 * SPAN_PADDING;
			if (w > 0 && h > 0 && (dLat > 0 || dLng > 0)) {
				scale = Math.min(dLng > 0 ? w / dLng : Double.MAX_VALUE, dLat > 0 ? h / dLat : Double.MAX_VALUE);
			}
		} else if (!markers.isEmpty()) {
			center = markers.get(0).getPosition();
		} else {
			center = new LatLng(0, 0);
		}
		return new Projection(center, scale, width, height);
	}

	/** Removes every marker, route and info window. */
	public void clear() {
		markers.clear();
		routes.clear();
		infoMarker = null;
		infoWindow = null;
		invalidate();
	}

	/** Called by Marker.showInfoWindow: the adapter's window, else its contents, is shown. */
	public void showInfoWindow(Marker marker) {
		infoMarker = marker;
		infoWindow = null;
		// With no adapter nothing is shown here, whereas AMap then shows its own window with the
		// marker's title and snippet.
		if (infoWindowAdapter != null) {
			infoWindow = infoWindowAdapter.getInfoWindow(marker);
			if (infoWindow == null) {
				infoWindow = infoWindowAdapter.getInfoContents(marker);
			}
		}
		invalidate();
	}

	/** Called by the route overlays. */
	public void addRoute(RouteOverlay route) {
		if (!routes.contains(route)) {
			routes.add(route);
		}
		invalidate();
	}

	/** Called by the route overlays. */
	public void removeRoute(RouteOverlay route) {
		routes.remove(route);
		invalidate();
	}

	/** Fits the view to the two corners; called by zoomToSpan and addMarkers. */
	public void moveToSpan(LatLng from, LatLng to) {
		spanFrom = from;
		spanTo = to;
		invalidate();
	}

	/** Redraws the map; called by Marker when it moves. */
	public void invalidate() {
		mapView.invalidate();
	}

	/** Runs once, when the MapView is up. */
	void load() {
		if (!loaded) {
			loaded = true;
			if (mapLoadedListener != null) {
				mapLoadedListener.onMapLoaded();
			}
		}
	}

	void draw(Canvas canvas) {
		Projection projection = getProjection();
		for (RouteOverlay route : routes) {
			route.draw(canvas, projection);
		}
		for (Marker marker : markers) {
			Point point = projection.toScreenLocation(marker.getPosition());
			int top = marker.draw(canvas, point);
			if (marker == infoMarker && infoWindow != null) {
				infoWindow.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				infoWindow.layout(0, 0, infoWindow.getMeasuredWidth(), infoWindow.getMeasuredHeight());
				canvas.save();
				canvas.translate(point.x - infoWindow.getMeasuredWidth() / 2f, top - infoWindow.getMeasuredHeight());
				infoWindow.draw(canvas);
				canvas.restore();
			}
		}
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);

		void onMarkerDragStart(Marker marker);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}
}
