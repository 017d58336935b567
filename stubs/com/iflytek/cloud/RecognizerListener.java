/*
 * Stand-in for RecognizerListener (the iFlytek speech cloud SDK, not served by any registry): the callbacks of dictation (speech-to-text).
 */
package com.iflytek.cloud;

import android.os.Bundle;

/**
 * 听写监听。
 */
public interface RecognizerListener {

	void onVolumeChanged(int volume, byte[] data);

	void onBeginOfSpeech();

	void onEndOfSpeech();

	void onResult(RecognizerResult result, boolean isLast);

	void onError(SpeechError error);

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
