/*
 * Holds one prize's date and level, read through getters only.
 */
package com.ly.activity.home;

/**
 * 我的抽奖中的奖品
 */
public class Luck {

	private String time;// 获奖日期

	private int lv;// 奖品等级

	public String getTime() {
		return time;
	}

	public int getLv() {
		return lv;
	}

}
