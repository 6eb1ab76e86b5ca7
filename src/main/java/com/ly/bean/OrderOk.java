/*
 * Plain holder that groups a status, a Uid, an orderby value, a city and an isdefault flag with a
 * list of OrderCk entries, each stored as given.
 */
package com.ly.bean;

import com.ly.model.OrderCk;

import java.util.List;

public class OrderOk {
	public String status;
	public String Uid;
	public String orderby;
	public String city;
	public String isdefault;
	public List<OrderCk> Sclist;

	public OrderOk(String status, String uid, String orderby, String city, String isdefault, List<OrderCk> sclist) {
		this.status = status;
		Uid = uid;
		this.orderby = orderby;
		this.city = city;
		this.isdefault = isdefault;
		Sclist = sclist;
	}
}
