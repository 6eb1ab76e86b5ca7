/*
 * Read-only node of the province, city, district and street tree. Each node carries its ancestors'
 * ids, so a child can be matched to its parent by comparing them.
 */
package com.ly.model;

/**
 * 省、市、区、街道
 */
public class PrCity {

	private String id;// 编号

	private String name;// 名称

	private String provinceId;// 所属省

	private String cityId;// 所属市

	private String districtId;// 所属区

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public String getCityId() {
		return cityId;
	}

	public String getDistrictId() {
		return districtId;
	}
}
