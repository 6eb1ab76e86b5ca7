/*
 * Read-only record of one review the user wrote, with the product name and image it belongs to;
 * every field is a string.
 */
package com.ly.model;

/**
 * 我的评论
 */
public class Comment {

	private String id;// 评论编号

	private String name;// 商品名称

	private String addtime;// 评论时间

	private String cont;// 评论内容

	private String img;// 商品图片

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getCont() {
		return cont;
	}

	public String getImg() {
		return img;
	}
}
