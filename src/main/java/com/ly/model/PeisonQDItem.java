/*
 * Read-only product line of a delivery list; being Serializable lets it go into an Intent extra.
 */
package com.ly.model;

import java.io.Serializable;

/**
 * 派送清单中的商品
 */
public class PeisonQDItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;// 商品名称

	private String addTime;// 下单时间

	private String img;// 商品图片

	public String getName() {
		return name;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getImg() {
		return img;
	}
}
