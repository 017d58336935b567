/*
 * Stand-in for EvaluatorListener (the iFlytek speech cloud SDK, not served by any registry): the callbacks of a pronunciation evaluation.
 */
package com.iflytek.cloud;

import android.os.Bundle;

/**
 * 语音评测监听。
 */
public interface EvaluatorListener {

	void onVolumeChanged(int volume, byte[] data);

	void onBeginOfSpeech();

	void onEndOfSpeech();

	void onResult(EvaluatorResult result, boolean isLast);

	void onError(SpeechError error);

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
