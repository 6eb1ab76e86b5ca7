/*
 * Base for pool tasks whose run stores its built HTTP request in request; getRequest returns null
 * until then.
 */
package com.ly.net;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * 请求基类: getRequest gives the HTTP request once it is built, so it can be aborted.
 */
public abstract class BaseRequest implements Runnable {
	protected HttpUriRequest request = null;

	public HttpUriRequest getRequest() {
		return request;
	}
}
