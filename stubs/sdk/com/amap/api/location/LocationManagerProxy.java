// Stand-in for the AMap location SDK's entry point (the device's position source): hands the
// request on to Android's LocationManager and turns each fix into an AMapLocation.
package com.amap.api.location;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {
	/** "lbs" is the network mode; it also uses GPS until setGpsEnable(false). */
	private static final String LBS = "lbs";
	private Context context;
	private LocationManager locationManager;
	private boolean gpsEnable = true;
	private List<Request> requests = new ArrayList<Request>();

	private LocationManagerProxy(Context context) {
		this.context = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Activity activity) {
		return new LocationManagerProxy(activity);
	}

	/**
	 * minTime below 0 (one fix) is asked as 0; the caller stops the updates itself.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		Request request = new Request(provider, Math.max(0, minTime), minDistance, listener);
		requests.add(request);
		if (LBS.equals(provider)) {
			request.start(LocationManager.NETWORK_PROVIDER);
			if (gpsEnable) {
				request.start(LocationManager.GPS_PROVIDER);
			}
		} else {
			request.start(provider);
		}
	}

	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
		for (Request request : requests) {
			if (!LBS.equals(request.provider)) {
				continue;
			}
			if (enable) {
				request.start(LocationManager.GPS_PROVIDER);
			} else {
				request.stop(LocationManager.GPS_PROVIDER);
			}
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		for (int i = requests.size() - 1; i >= 0; i--) {
			Request request = requests.get(i);
			if (request.listener == listener) {
				request.stopAll();
				requests.remove(i);
			}
		}
	}

	public void destroy() {
		for (Request request : requests) {
			request.stopAll();
		}
		requests.clear();
	}

	private AMapLocation toAMapLocation(Location location) {
		AMapLocation amapLocation = new AMapLocation(location);
		if (Geocoder.isPresent()) {
			try {
				// The place comes from Android's Geocoder, called on the main looper inside the
				// fix callback, whereas AMap fills the place fields from its own location service.
				List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (list != null && !list.isEmpty()) {
					Address a = list.get(0);
					amapLocation.setPlace(text(a.getAdminArea()), text(a.getLocality()), text(a.getSubLocality()),
							a.getMaxAddressLineIndex() >= 0 ? text(a.getAddressLine(0)) : "");
				}
			} catch (IOException e) {
				// no place known: city and address stay empty
			}
		}
		Bundle extras = new Bundle();
		// citycode is always an empty string here because cityCode is never set.
		extras.putString("citycode", amapLocation.getCityCode());
		extras.putString("desc", amapLocation.getAddress());
		amapLocation.setExtras(extras);
		return amapLocation;
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	/** One requestLocationData call, registered on one or more Android providers. */
	private class Request {
		private String provider;
		private long minTime;
		private float minDistance;
		private AMapLocationListener listener;
		private Map<String, LocationListener> running = new HashMap<String, LocationListener>();

		Request(String provider, long minTime, float minDistance, AMapLocationListener listener) {
			this.provider = provider;
			this.minTime = minTime;
			this.minDistance = minDistance;
			this.listener = listener;
		}

		void start(String androidProvider) {
			if (running.containsKey(androidProvider)) {
				return;
			}
			LocationListener forward = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					listener.onLocationChanged(toAMapLocation(location));
				}
			};
			running.put(androidProvider, forward);
			locationManager.requestLocationUpdates(androidProvider, minTime, minDistance, forward, Looper.getMainLooper());
		}

		void stop(String androidProvider) {
			LocationListener forward = running.remove(androidProvider);
			if (forward != null) {
				locationManager.removeUpdates(forward);
			}
		}

		void stopAll() {
			for (LocationListener forward : running.values()) {
				locationManager.removeUpdates(forward);
			}
			running.clear();
		}
	}
}
