/*
 * Read-only step of an after-sales progress list: flg codes the step, and title and cont describe
 * it.
 */
package com.ly.model;

/**
 * 售后进度
 */
public class TuihuoJindu {

	private int flg;// 进度状态，3待支付运费，6完成

	private String title;// 标题

	private String cont;// 内容

	public int getFlg() {
		return flg;
	}

	public String getTitle() {
		return title;
	}

	public String getCont() {
		return cont;
	}
}
