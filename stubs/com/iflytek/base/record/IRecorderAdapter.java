/*
 * Stand-in for IRecorderAdapter of the iFlytek recording library (not served by any registry):
 * the recording settings a recorder asks for (sample rate, audio source for a call mode),
 * implemented by the app's RecordSettingAdapter.
 */
package com.iflytek.base.record;

/**
 * 录音设置。
 */
public interface IRecorderAdapter {

	/** 采样率（Hz）。 */
	int getSampleRate();

	/** 录音源（MediaRecorder.AudioSource）；voiceCallMode 为通话模式。 */
	int getAudioSource(int voiceCallMode);
}
