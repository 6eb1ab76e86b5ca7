/*
 * Starts a network-only AMap location request as soon as it is built, with GPS switched off. When
 * a fix with error code 0 arrives, it calls the optional finish listener and broadcasts an Intent
 * whose action is filter, carrying lng, lat, cityCode and cityName. It then logs a summary and
 * stops. stopLocation, also reached through deactivate, removes updates, destroys the proxy and
 * sets it to null.
 */
package com.ly.laction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.LocationSource;

import java.util.HashMap;

public class LocationOper implements LocationSource, AMapLocationListener {
	private Context context;
	private String filter;
	/**
	 * Non-null only while a request is active: init creates it and stopLocation clears it.
	 */
	private LocationManagerProxy mLocationManagerProxy;
	private LocationFinishListener finishListener;

	/**
	 * The context must be an Activity because init casts it. The listener can only be set after
	 * construction, when the request is already running.
	 */
	public LocationOper(Context context, String filter) {
		this.context = context;
		this.filter = filter;
		init();
	}

	private void init() {
		// The null check stops a second init from starting another request while one is active.
		if (mLocationManagerProxy == null) {
			// 单次模式
			mLocationManagerProxy = LocationManagerProxy
					.getInstance((Activity) context);
			mLocationManagerProxy.requestLocationData(
					"lbs", -1, 15, this);
			// 禁用GPS
			mLocationManagerProxy.setGpsEnable(false);
		}
	}

	public void setLocationFinishListener(LocationFinishListener finishListener) {
		this.finishListener = finishListener;
	}

	/**
	 * These Android LocationListener callbacks are left empty; only the AMapLocation overload does
	 * any work.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A null fix or one with a nonzero error code is ignored, and the request keeps running.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			Double geoLat = amapLocation.getLatitude();
			Double geoLng = amapLocation.getLongitude();
			// These stay empty strings when the fix has no extras bundle, and so does the
			// broadcast's cityCode.
			String cityCode = "";
			String desc = "";
			Bundle locBundle = amapLocation.getExtras();
			if (locBundle != null) {
				cityCode = locBundle.getString("citycode");
				desc = locBundle.getString("desc");
			}

			String str = ("定位成功:(" + geoLng + "," + geoLat + ")" + "\n精    度    :"
					+ amapLocation.getAccuracy() + "米" + "\n定位方式:"
					+ amapLocation.getProvider() + "\n定位时间:"
					+ AMapUtil.convertToTime(amapLocation.getTime()) + "\n城市编码:"
					+ cityCode + "\n位置描述:" + desc + "\n省:"
					+ amapLocation.getProvince() + "\n市:"
					+ amapLocation.getCity() + "\n区(县):"
					+ amapLocation.getDistrict() + "\n城市编码:"
					+ amapLocation.getCityCode() + "\n区域编码:"
					+ amapLocation.getAdCode());
			double lng = amapLocation.getLongitude();
			double lat = amapLocation.getLatitude();
			// The listener gets the raw fix before any broadcast is sent.
			if (finishListener != null) {
				finishListener.finish(amapLocation);
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("lng", String.valueOf(lng));
			map.put("lat", String.valueOf(lat));
			map.put("cityCode", cityCode);
			map.put("cityName", amapLocation.getCity());
			// Receivers registered for the filter action read the map from the "data" extra.
			Intent intent = new Intent(filter);
			intent.putExtra("data", map);
			context.sendBroadcast(intent);
			Log.v("Location", str);
			// Stopping after the first good fix yields one broadcast per request.
			stopLocation();
		}
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
	}

	@Override
	public void deactivate() {
		stopLocation();
	}

	/**
	 * 停止定位
	 */
	public void stopLocation() {
		// The guard and the null assignment make repeated calls to stop do nothing.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
		mLocationManagerProxy = null;
	}

	/**
	 * 定位完成监听接口
	 * 
	 */
	public interface LocationFinishListener {
		public void finish(AMapLocation amapLocation);
	}
}
