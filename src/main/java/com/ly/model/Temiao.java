/*
 * Read-only entry that points to either a product by ID or a brand by search key, with its
 * picture.
 */
package com.ly.model;

/**
 * 特秒、热销商品和品牌
 */
public class Temiao {

	private String ID;// 商品ID

	private String key;// 品牌搜索词

	private String picSrc;// 图片

	public String getID() {
		return ID;
	}

	public String getKey() {
		return key;
	}

	public String getPicSrc() {
		return picSrc;
	}
}
