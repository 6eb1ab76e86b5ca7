/*
 * Read-only id and name of one top-level category.
 */
package com.ly.model;

/**
 * 一级分类
 */
public class Tab2Title {

	private String id;// 分类编号

	private String name;// 分类名称

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
