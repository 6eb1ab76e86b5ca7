/*
 * Read-only product summary carrying a record id and a separate productID, a second name line, and
 * the price and sales count as strings.
 */
package com.ly.model;

/**
 * 商品
 */
public class Product {

	private String id;// 编号

	private String productID;// 商品ID

	private String name;// 商品名称

	private String name2;// 商品名称2

	private String title;// 标题

	private String img;// 商品图片

	private String preferentialPrice;// 现价

	private String saleNum;// 已售

	public String getId() {
		return id;
	}

	public String getProductID() {
		return productID;
	}

	public String getName() {
		return name;
	}

	public String getName2() {
		return name2;
	}

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public String getPreferentialPrice() {
		return preferentialPrice;
	}

	public String getSaleNum() {
		return saleNum;
	}
}
