/*
 * Stand-in for EvaluatorResult (the iFlytek speech cloud SDK, not served by any registry): the result text of a pronunciation evaluation. Plain stand-in
 * (the evaluator stand-in never produces one, as no service is present).
 */
package com.iflytek.cloud;

/**
 * 语音评测结果。
 */
public class EvaluatorResult {

	private final String resultString;

	EvaluatorResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
