/*
 * Plain holder that pairs a status and a city with a list of ShopCommentItem entries, stored as
 * given.
 */
package com.ly.bean;

import java.util.List;

public class ShopComment {
	public String status;
	public String city;
	public List<ShopCommentItem> Sclist;

	public ShopComment(String status, String city, List<ShopCommentItem> sclist) {
		this.status = status;
		this.city = city;
		Sclist = sclist;
	}
}
