/*
 * Coupon record whose display fields all have setters, while id has only a getter. The threshold
 * and face value are strings, so comparing them with an amount needs parsing first.
 */
package com.ly.model;

/**
 * 优惠券
 */
public class YouhuiQuan {

	private String id;// 编号

	private String name;// 名称

	private String time;// 有效期

	private String needpay;// 满多少可用

	private String price;// 面额

	private String img;// 图片

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getNeedpay() {
		return needpay;
	}

	public void setNeedpay(String needpay) {
		this.needpay = needpay;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
