/*
 * Read-only flash-sale product. Its original price, discount, current price and sales count are
 * strings, so any arithmetic on them needs parsing first.
 */
package com.ly.model;

/**
 * 掌上特秒商品
 */
public class TemiaoProduct {

	private String ID;// 商品ID

	private String name;// 商品名称

	private String picSrc;// 商品图片

	private String originalPrice;// 原价

	private String discount;// 折扣

	private String preferentialPrice;// 现价

	private String saleNum;// 已售

	public String getID() {
		return ID;
	}

	public String getName() {
		return name;
	}

	public String getPicSrc() {
		return picSrc;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public String getDiscount() {
		return discount;
	}

	public String getPreferentialPrice() {
		return preferentialPrice;
	}

	public String getSaleNum() {
		return saleNum;
	}
}
