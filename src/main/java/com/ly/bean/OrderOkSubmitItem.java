/*
 * Serializable holder for one submitted order item, keeping id, tranSport, arriveTime, payfunction
 * and remark as strings behind getters and setters.
 */
package com.ly.bean;

import java.io.Serializable;

public class OrderOkSubmitItem implements Serializable{


	private String payfunction;
	private String arriveTime;
	private String tranSport;
	private String id;
	private String remark;


	public String getId() {
		return id;
	}

	/**
	 * The parameter order (id, tranSport, arriveTime, payfunction, remark) differs from the field
	 * order. Every parameter is a String, so two swapped arguments still compile and land in the
	 * wrong field.
	 */
	public OrderOkSubmitItem(String id, String tranSport, String arriveTime, String payfunction, String remark) {
		this.id = id;
		this.tranSport = tranSport;
		this.arriveTime = arriveTime;
		this.payfunction = payfunction;
		this.remark = remark;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTranSport() {
		return tranSport;
	}

	public void setTranSport(String tranSport) {
		this.tranSport = tranSport;
	}

	public String getArriveTime() {
		return arriveTime;
	}

	public void setArriveTime(String arriveTime) {
		this.arriveTime = arriveTime;
	}

	public String getPayfunction() {
		return payfunction;
	}

	public void setPayfunction(String payfunction) {
		this.payfunction = payfunction;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
