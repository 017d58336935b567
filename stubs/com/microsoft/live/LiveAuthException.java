/*
 * Stand-in for LiveAuthException of the Microsoft Live SDK for Android (com.microsoft.live, not
 * served by any registry): the error of a failed OneDrive sign-in.
 */
package com.microsoft.live;

/**
 * 登录授权异常。
 */
public class LiveAuthException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public LiveAuthException(String message) {
		super(message);
	}

	public LiveAuthException(String message, Throwable cause) {
		super(message, cause);
	}
}
