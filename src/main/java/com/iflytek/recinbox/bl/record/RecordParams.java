/*
 * Per-recording settings handed to the listener callbacks; startRecord replaces the 16000 Hz
 * default with the adapter's rate.
 */
package com.iflytek.recinbox.bl.record;

/**
 * 一次录音的参数：采样率（开始录音时由录音设置给出）与录音文件标识。
 */
public class RecordParams {

	private int sampleRate = 16000;
	private String fileId;

	public int getSampleRate() {
		return sampleRate;
	}

	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
}
