/*
 * Plain holder for a submitted order: status, city, tranPrice, priceTotal, receiveID, Cpid,
 * integral and IsTranY as strings, plus a list of OrderOkSubmitItem rows.
 */
package com.ly.bean;

import java.util.List;

public class OrderOkSubmit {
	public String status;
	public String city;
	public String tranPrice;
	public String priceTotal;
	public String receiveID;
	public String Cpid;
	public String integral;
	public String IsTranY;
	/**
	 * The list reference is kept as passed, so later changes the caller makes to that list show
	 * through here.
	 */
	public List<OrderOkSubmitItem> Sclist;

	public OrderOkSubmit(String status, String city, String tranPrice, String priceTotal, String receiveID, String cpid, String integral, String isTranY, List<OrderOkSubmitItem> sclist) {
		this.status = status;
		this.city = city;
		this.tranPrice = tranPrice;
		this.priceTotal = priceTotal;
		this.receiveID = receiveID;
		Cpid = cpid;
		this.integral = integral;
		IsTranY = isTranY;
		Sclist = sclist;
	}
}
