/*
 * Serializable holder of a PeisonQDItem list and two strings. getCplist returns the stored list
 * itself, so edits to it change this object, and serializing it requires the list's elements to be
 * Serializable.
 */
package com.ly.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 派送清单
 */

public class PeisongQD implements Serializable {

	private static final long serialVersionUID = 1L;

	public ArrayList<PeisonQDItem> getCplist() {
		return Cpslist;
	}

	public void setCplist(ArrayList<PeisonQDItem> Cpslist) {
		this.Cpslist = Cpslist;
	}

	public String getPsate() {
		return Psate;
	}

	public void setPsate(String psate) {
		Psate = psate;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	private ArrayList<PeisonQDItem> Cpslist;
	private String Psate;
	private String orderNum;

}
