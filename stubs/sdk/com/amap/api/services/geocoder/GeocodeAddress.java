// Stand-in for the AMap search SDK's geocoded place: its point and address line.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
	private LatLonPoint latLonPoint;
	private String formatAddress;

	GeocodeAddress(LatLonPoint latLonPoint, String formatAddress) {
		this.latLonPoint = latLonPoint;
		this.formatAddress = formatAddress;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	public String getFormatAddress() {
		return formatAddress;
	}
}
