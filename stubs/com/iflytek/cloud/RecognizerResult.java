/*
 * Stand-in for RecognizerResult (the iFlytek speech cloud SDK, not served by any registry): the JSON text of a dictation (speech-to-text) result. Plain
 * stand-in (the recognizer stand-in never produces one, as no service is present).
 */
package com.iflytek.cloud;

/**
 * 听写结果。
 */
public class RecognizerResult {

	private final String resultString;

	RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
