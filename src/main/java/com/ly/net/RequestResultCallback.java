/*
 * AsyncHttpGet calls one of the two, passing the body text to onSuccess.
 */
package com.ly.net;

/**
 * 请求结果回调, called on the pool thread.
 */
public interface RequestResultCallback {
	public void onSuccess(Object response);

	public void onFail(Exception e);
}
