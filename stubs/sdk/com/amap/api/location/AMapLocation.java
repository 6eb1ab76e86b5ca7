// Stand-in for the AMap location SDK's fix: an Android Location plus the place found for it
// (by Android's Geocoder when it answers, else empty strings).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private String province = "";
	private String city = "";
	private String district = "";
	/**
	 * cityCode and adCode are never set in this stub, so they stay empty; AMap's own fixes can
	 * carry them.
	 */
	private String cityCode = "";
	private String adCode = "";
	private String address = "";
	private AMapLocException exception = new AMapLocException(0);

	public AMapLocation(Location location) {
		super(location);
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getAdCode() {
		return adCode;
	}

	public String getAddress() {
		return address;
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	void setPlace(String province, String city, String district, String address) {
		this.province = province;
		this.city = city;
		this.district = district;
		this.address = address;
	}
}
