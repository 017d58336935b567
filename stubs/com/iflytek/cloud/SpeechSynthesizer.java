/*
 * Stand-in for SpeechSynthesizer (the iFlytek speech cloud SDK, not served by any registry): cloud text-to-speech. Plain stand-in: takes the parameters,
 * never speaks, and ends every request (startSpeaking, synthesizeToUri) with
 * onCompleted("service unavailable") on the main thread; the init listener is told the same code.
 */
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 语音合成。
 */
public class SpeechSynthesizer {

	private final Map<String, String> params = new HashMap<String, String>();

	private SpeechSynthesizer() {
	}

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		Callbacks.initFailed(listener);
		return new SpeechSynthesizer();
	}

	/** key 为 "params" 且 value 为 null 时清空全部参数。 */
	public boolean setParameter(String key, String value) {
		if ("params".equals(key) && value == null) {
			params.clear();
		} else {
			params.put(key, value);
		}
		return true;
	}

	/** 朗读文字；返回错误码。 */
	public int startSpeaking(String text, SynthesizerListener listener) {
		return fail(listener);
	}

	/** 合成到文件；返回错误码。 */
	public int synthesizeToUri(String text, String uri, SynthesizerListener listener) {
		return fail(listener);
	}

	public void stopSpeaking() {
	}

	public void pauseSpeaking() {
	}

	public void resumeSpeaking() {
	}

	/** 从不处于朗读中。 */
	public boolean isSpeaking() {
		return false;
	}

	public boolean destroy() {
		params.clear();
		return true;
	}

	private static int fail(final SynthesizerListener listener) {
		if (listener != null) {
			Callbacks.post(new Runnable() {
				@Override
				public void run() {
					listener.onCompleted(new SpeechError(SpeechError.ERROR_SERVICE_UNAVAILABLE));
				}
			});
		}
		return SpeechError.ERROR_SERVICE_UNAVAILABLE;
	}
}
