/*
 * Holds one hot search word, read-only.
 */
package com.ly.model;

/**
 * 热门搜索词
 */
public class Remen {

	private String word;// 搜索词

	public String getWord() {
		return word;
	}
}
