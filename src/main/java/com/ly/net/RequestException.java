/*
 * Checked failure passed to RequestResultCallback.onFail, carrying a message and, for thrown
 * errors, the cause.
 */
package com.ly.net;

public class RequestException extends Exception {
	private static final long serialVersionUID = 1L;

	public RequestException(String message) {
		super(message);
	}

	public RequestException(String message, Throwable cause) {
		super(message, cause);
	}
}
