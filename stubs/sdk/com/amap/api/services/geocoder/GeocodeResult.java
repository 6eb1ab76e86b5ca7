// Stand-in for the AMap search SDK's geocode answer: the places found for a query.
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {
	private List<GeocodeAddress> geocodeAddressList;

	GeocodeResult(List<GeocodeAddress> geocodeAddressList) {
		this.geocodeAddressList = geocodeAddressList;
	}

	public List<GeocodeAddress> getGeocodeAddressList() {
		return geocodeAddressList;
	}
}
