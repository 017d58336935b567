/*
 * Stand-in for SynthesizerListener (the iFlytek speech cloud SDK, not served by any registry): the callbacks of text-to-speech playback.
 */
package com.iflytek.cloud;

import android.os.Bundle;

/**
 * 语音合成监听。
 */
public interface SynthesizerListener {

	void onSpeakBegin();

	void onBufferProgress(int percent, int beginPos, int endPos, String info);

	void onSpeakPaused();

	void onSpeakResumed();

	void onSpeakProgress(int percent, int beginPos, int endPos);

	void onCompleted(SpeechError error);

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
