/*
 * Region row set once through the constructor and then read-only; only id and fullname have
 * getters.
 */
package com.ly.city;

/**
 * region.db 表 def 的一行
 */
public class City {

	private String id;

	private String name;

	private String level;// 1省，2市，3区县

	private String fullname;

	public City(String id, String name, String level, String fullname) {
		this.id = id;
		this.name = name;
		this.level = level;
		this.fullname = fullname;
	}

	public String getId() {
		return id;
	}

	public String getFullname() {
		return fullname;
	}

}
