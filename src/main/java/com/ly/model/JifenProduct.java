/*
 * Read-only product that can be exchanged for points. It shows both the original price and the
 * points needed, and every value is a string.
 */
package com.ly.model;

/**
 * 积分兑换商品
 */
public class JifenProduct {

	private String productID;// 商品ID

	private String name;// 商品名称

	private String img;// 商品图片

	private String originalPrice;// 原价

	private String integral;// 所需积分

	public String getProductID() {
		return productID;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public String getIntegral() {
		return integral;
	}
}
