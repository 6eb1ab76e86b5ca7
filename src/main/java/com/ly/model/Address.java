/*
 * Serializable delivery address, so it can be passed between screens. Id and IsDefaut have only
 * getters, while the name, phone and address parts all have setters and can be edited in place.
 */
package com.ly.model;

import java.io.Serializable;

/**
 * 收货地址
 */
public class Address implements Serializable {

	private static final long serialVersionUID = 1L;

	private String Id;// 地址编号

	private String Name;// 收货人

	private String Phone;// 联系电话

	private String Province;// 省

	private String City;// 市

	private String County;// 区县

	private String Street;// 街道

	private String Door;// 门牌

	/**
	 * Kept as text rather than a boolean, so callers compare its string value.
	 */
	private String IsDefaut;// 是否默认地址

	public String getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getProvince() {
		return Province;
	}

	public void setProvince(String province) {
		Province = province;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getCounty() {
		return County;
	}

	public void setCounty(String county) {
		County = county;
	}

	public String getStreet() {
		return Street;
	}

	public void setStreet(String street) {
		Street = street;
	}

	public String getDoor() {
		return Door;
	}

	public void setDoor(String door) {
		Door = door;
	}

	public String getIsDefaut() {
		return IsDefaut;
	}
}
