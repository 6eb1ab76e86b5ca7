// Stand-in for the AMap search SDK's geocoding (a server): answers on the main thread from
// Android's Geocoder, or with code 27 (no geocoding service reached) when it cannot answer.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
	private static final int NO_SERVICE = 27;
	private static final int MAX_RESULTS = 5;
	private Context context;
	private OnGeocodeSearchListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public GeocodeSearch(Context context) {
		this.context = context;
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/** Looks up the name alone; the query's city is kept but not used. */
	public void getFromLocationNameAsyn(final GeocodeQuery query) {
		// The Geocoder lookup runs inside this post on the main thread and holds it until it
		// returns; AMap searches on its own thread and only reports back on the main one.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (!Geocoder.isPresent()) {
					listener.onGeocodeSearched(null, NO_SERVICE);
					return;
				}
				List<Address> found;
				try {
					found = new Geocoder(context).getFromLocationName(query.locationName, MAX_RESULTS);
				} catch (IOException e) {
					listener.onGeocodeSearched(null, NO_SERVICE);
					return;
				}
				List<GeocodeAddress> list = new ArrayList<GeocodeAddress>();
				if (found != null) {
					for (Address a : found) {
						if (a.hasLatitude() && a.hasLongitude()) {
							list.add(new GeocodeAddress(new LatLonPoint(a.getLatitude(), a.getLongitude()),
									a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : ""));
						}
					}
				}
				listener.onGeocodeSearched(new GeocodeResult(list), 0);
			}
		});
	}

	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}
}
