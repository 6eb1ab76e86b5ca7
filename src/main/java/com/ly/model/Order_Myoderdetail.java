/*
 * One product line of an order, read-only through getters. It is Serializable, so it can go into
 * an Intent extra or a Bundle.
 */
package com.ly.model;

import java.io.Serializable;

/**
 * 订单中的商品
 */
public class Order_Myoderdetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;// 订单商品编号

	private String orderNum;// 订单编号

	private String productID;// 商品ID

	private String buyersID;// 买家ID

	private String name;// 商品名称

	private String name2;// 商品名称2

	private String img;// 商品图片

	/**
	 * Unlike the other fields, price and num are numeric and read 0 when unset.
	 */
	private double price;// 单价

	private int num;// 数量

	private String returnFlg;// "true"时只能换货

	public String getId() {
		return id;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getProductID() {
		return productID;
	}

	public String getBuyersID() {
		return buyersID;
	}

	public String getName() {
		return name;
	}

	public String getName2() {
		return name2;
	}

	public String getImg() {
		return img;
	}

	public double getPrice() {
		return price;
	}

	public int getNum() {
		return num;
	}

	public String getReturnFlg() {
		return returnFlg;
	}
}
