/*
 * Read-only errand-fee entry: the order's picture, title and commission, plus its settlement state
 * as text.
 */
package com.ly.model;

/**
 * 跑腿费
 */
public class Paotuifei {

	private String state;// 已结算，结算中，未结算

	private String img;// 图片

	private String title;// 标题

	private String order;// 订单编号

	private String price;// 佣金

	public String getState() {
		return state;
	}

	public String getImg() {
		return img;
	}

	public String getTitle() {
		return title;
	}

	public String getOrder() {
		return order;
	}

	public String getPrice() {
		return price;
	}
}
