/*
 * Serializable bean holding three strings, AdvName, PicLink and PicSrc, each read and written
 * through a plain getter and setter with no checks; all are null until set.
 */
package com.ly.model;

import java.io.Serializable;

public class GuangGao implements Serializable {

	private static final long serialVersionUID = 1L;

	public String getAdvName() {
		return AdvName;
	}

	public void setAdvName(String advName) {
		AdvName = advName;
	}

	public String getPicLink() {
		return PicLink;
	}

	public void setPicLink(String picLink) {
		PicLink = picLink;
	}

	public String getPicSrc() {
		return PicSrc;
	}

	public void setPicSrc(String picSrc) {
		PicSrc = picSrc;
	}

	private String AdvName;
	private String PicLink;
	private String PicSrc;

}
