/*
 * Stand-in for SpeechRecognizer (the iFlytek speech cloud SDK, not served by any registry): cloud dictation (speech-to-text), for the app's speech helper.
 * Plain stand-in: takes the parameters, never records, and answers every listening session with
 * onError("service unavailable") on the main thread; the init listener is told the same code.
 */
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 语音听写。
 */
public class SpeechRecognizer {

	private final Map<String, String> params = new HashMap<String, String>();

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		Callbacks.initFailed(listener);
		return new SpeechRecognizer();
	}

	public boolean setParameter(String key, String value) {
		if ("params".equals(key) && value == null) {
			params.clear();
		} else {
			params.put(key, value);
		}
		return true;
	}

	/** 开始听写；返回错误码。 */
	public int startListening(final RecognizerListener listener) {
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

	/** 从不处于听写中。 */
	public boolean isListening() {
		return false;
	}

	public void stopListening() {
	}

	public void cancel() {
	}

	public boolean destroy() {
		params.clear();
		return true;
	}
}
