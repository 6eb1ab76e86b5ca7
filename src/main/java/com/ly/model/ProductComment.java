/*
 * Read-only product review. The quality score is an int that reads 0 when unset, the same as a
 * real score of 0.
 */
package com.ly.model;

/**
 * 商品评价
 */
public class ProductComment {

	private String realName;// 评价人

	private String addtime;// 评价时间

	private String cont;// 评价内容

	private String shopLogo;// 头像

	private int zhiliangfen;// 质量评分 0-5

	public String getRealName() {
		return realName;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getCont() {
		return cont;
	}

	public String getShopLogo() {
		return shopLogo;
	}

	public int getZhiliangfen() {
		return zhiliangfen;
	}
}
