/*
 * Read-only id and name of one category entry.
 */
package com.ly.model;

/**
 * 分类条目
 */
public class DataPub {

	private String id;// 分类编号

	private String name;// 分类名称

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
