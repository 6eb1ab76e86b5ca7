// Stand-in for the AMap search SDK's geocode query: a place name and the city it is in.
package com.amap.api.services.geocoder;

public class GeocodeQuery {
	String locationName;
	String city;

	public GeocodeQuery(String locationName, String city) {
		this.locationName = locationName;
		this.city = city;
	}
}
