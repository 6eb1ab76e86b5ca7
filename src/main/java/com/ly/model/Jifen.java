/*
 * Read-only points entry tied to an order, with the points amount kept as a string.
 */
package com.ly.model;

/**
 * 积分明细
 */
public class Jifen {

	private String orderNum;// 订单编号

	private String addTime;// 时间

	private String totalpric;// 积分

	public String getOrderNum() {
		return orderNum;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getTotalpric() {
		return totalpric;
	}
}
