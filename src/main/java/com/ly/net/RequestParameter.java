/*
 * Read-only name/value pair that AsyncHttpGet turns into one form field.
 */
package com.ly.net;

/**
 * 请求参数
 */
public class RequestParameter {
	private String name;
	private String value;

	public RequestParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
