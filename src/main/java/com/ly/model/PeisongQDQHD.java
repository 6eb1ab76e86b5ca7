/*
 * Read-only pickup point with contact details and coordinates. Latitude and longitude are strings,
 * so they need parsing before any numeric use.
 */
package com.ly.model;

/**
 * 取货点
 */
public class PeisongQDQHD {

	private String shopName;// 取货点名称

	private String proClass;// 取货点类别

	private String address;// 地址

	private String phone;// 联系电话

	private String name;// 联系人

	private String lat;// 纬度

	private String lng;// 经度

	public String getShopName() {
		return shopName;
	}

	public String getProClass() {
		return proClass;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getName() {
		return name;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}
}
