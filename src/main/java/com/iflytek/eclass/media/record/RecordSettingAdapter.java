/*
 * Lazily created singleton that gives the recorder its audio source and sample rate, defaulting to
 * MediaRecorder's MIC source and 16000 Hz; setters change what later queries return.
 */
package com.iflytek.eclass.media.record;

import android.media.MediaRecorder;

import com.iflytek.base.record.IRecorderAdapter;

/**
 * 录音设置
 */
public class RecordSettingAdapter implements IRecorderAdapter {

	private int mAudioSource = MediaRecorder.AudioSource.MIC;
	private int mSampleRate = 16000;

	private static RecordSettingAdapter _instance = null;

	private RecordSettingAdapter() {

	}

	public static RecordSettingAdapter getInstance() {
		if (null == _instance) {
			_instance = new RecordSettingAdapter();
		}
		return _instance;
	}

	@Override
	public int getSampleRate() {
		return mSampleRate;
	}
	
	public void setSampleRate(int sampleRate) {
		this.mSampleRate = sampleRate;
		
	}

	public void setAudioSource(int audioSource) {
		mAudioSource = audioSource;
	}

	@Override
	public int getAudioSource(int voiceCallMode) {
		// Only mode 0 returns the configured source; any other mode gives -1.
		if (voiceCallMode == 0) {
			return mAudioSource;
		} else {
			return -1;
		}
	}
}
