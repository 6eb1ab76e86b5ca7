/*
 * Read-only product card used for favourites, browsing history and product lists. cid identifies
 * only a favourite entry, while productID identifies the product. Prices, discount, sales, rating
 * and review count are all kept as strings.
 */
package com.ly.model;

/**
 * 商品（收藏、足迹和商品列表）
 */
public class ShouCang {

	private String cid;// 收藏编号

	private String productID;// 商品ID

	private String name;// 商品名称

	private String img;// 商品图片

	private String originalPrice;// 原价

	private String discount;// 折扣

	private String preferentialPrice;// 现价

	private String saleNum;// 已售

	private String leadreputably;// 好评率

	private String commentNum;// 评价人数

	public String getCid() {
		return cid;
	}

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

	public String getDiscount() {
		return discount;
	}

	public String getPreferentialPrice() {
		return preferentialPrice;
	}

	public String getSaleNum() {
		return saleNum;
	}

	public String getLeadreputably() {
		return leadreputably;
	}

	public String getCommentNum() {
		return commentNum;
	}
}
