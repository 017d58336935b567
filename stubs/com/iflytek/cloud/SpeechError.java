/*
 * Stand-in for SpeechError (the iFlytek speech cloud SDK, not served by any registry). Plain stand-in: an error code with its description; the other
 * stand-ins of this package report ERROR_SERVICE_UNAVAILABLE through it, since no speech service
 * is present.
 */
package com.iflytek.cloud;

/**
 * 语音服务错误。
 */
public class SpeechError extends Exception {

	private static final long serialVersionUID = 1L;

	/** 语音服务不可用（本地没有语音云服务）。 */
	static final int ERROR_SERVICE_UNAVAILABLE = 20001;

	private final int errorCode;

	public SpeechError(int errorCode) {
		super(describe(errorCode));
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorDescription() {
		return describe(errorCode);
	}

	/** withCode 为 true 时在描述后附上错误码。 */
	public String getPlainDescription(boolean withCode) {
		return withCode ? describe(errorCode) + "(错误码:" + errorCode + ")" : describe(errorCode);
	}

	private static String describe(int errorCode) {
		if (errorCode == ERROR_SERVICE_UNAVAILABLE) {
			return "语音服务不可用";
		}
		return "语音服务错误";
	}
}
