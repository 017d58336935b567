/*
 * Stand-in for SpeechEvaluator (the iFlytek speech cloud SDK, not served by any registry): cloud pronunciation evaluation. Plain stand-in: takes the
 * parameters, never records, and answers every evaluation with onError("service unavailable") on
 * the main thread; the init listener is told the same code.
 */
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 语音评测。
 */
public class SpeechEvaluator {

	private final Map<String, String> params = new HashMap<String, String>();

	private SpeechEvaluator() {
	}

	public static SpeechEvaluator createEvaluator(Context context, InitListener listener) {
		Callbacks.initFailed(listener);
		return new SpeechEvaluator();
	}

	public boolean setParameter(String key, String value) {
		if ("params".equals(key) && value == null) {
			params.clear();
		} else {
			params.put(key, value);
		}
		return true;
	}

	/** 从不处于评测中。 */
	public boolean isEvaluating() {
		return false;
	}

	/** 评测朗读 text；返回错误码。 */
	public int startEvaluating(String text, String params, final EvaluatorListener listener) {
		if (listener != null) {
			Callbacks.post(new Runnable() {
				@Override
				public void run() {
					listener.onError(new SpeechError(SpeechError.ERROR_SERVICE_UNAVAILABLE));
				}
			});
		}
		return SpeechError.ERROR_SERVICE_UNAVAILABLE;
	}

	public void stopEvaluating() {
	}

	public void cancel() {
	}

	public boolean destroy() {
		params.clear();
		return true;
	}
}
