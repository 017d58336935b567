/*
 * Stand-in for PcmRecorder (the iFlytek speech cloud SDK, not served by any registry). Working replacement: records 16-bit mono PCM from the microphone
 * with android.media.AudioRecord on its own thread and hands each buffer (one per interval) to the
 * listener; an error is reported as a SpeechError.
 */
package com.iflytek.cloud.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.iflytek.cloud.SpeechError;

/**
 * PCM 录音。
 */
public class PcmRecorder {

	/** 录音设备不可用。 */
	private static final int ERROR_AUDIO_RECORD = 20006;

	/**
	 * 录音回调（在录音线程上）。
	 */
	public interface PcmRecordListener {

		void onRecordBuffer(byte[] data, int offset, int length);

		void onError(SpeechError error);

		void onRecordStarted(boolean success);

		void onRecordReleased();
	}

	private final int sampleRate;
	private final int intervalMs;
	private volatile boolean recording;
	private Thread thread;

	/**
	 * @param sampleRate 采样率（Hz）
	 * @param intervalMs 每次回调的音频时长（毫秒）
	 */
	public PcmRecorder(int sampleRate, int intervalMs) {
		this.sampleRate = sampleRate;
		this.intervalMs = intervalMs;
	}

	/** 开始录音；录音设备无法打开时抛出 SpeechError。 */
	public synchronized void startRecording(final PcmRecordListener listener) throws SpeechError {
		if (recording) {
			return;
		}
		int frameBytes = Math.max(sampleRate * intervalMs / 1000 * 2, 2);
		int minBuffer = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		if (minBuffer <= 0) {
			throw new SpeechError(ERROR_AUDIO_RECORD);
		}
		final AudioRecord record;
		try {
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, frameBytes * 4));
		} catch (RuntimeException e) {
			throw new SpeechError(ERROR_AUDIO_RECORD);
		}
		if (record.getState() != AudioRecord.STATE_INITIALIZED) {
			record.release();
			throw new SpeechError(ERROR_AUDIO_RECORD);
		}
		recording = true;
		final byte[] buffer = new byte[frameBytes];
		thread = new Thread("PcmRecorder") {
			@Override
			public void run() {
				boolean started = false;
				try {
					record.startRecording();
					started = record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
					listener.onRecordStarted(started);
					if (!started) {
						listener.onError(new SpeechError(ERROR_AUDIO_RECORD));
						return;
					}
					while (recording) {
						int read = record.read(buffer, 0, buffer.length);
						if (read < 0) {
							listener.onError(new SpeechError(ERROR_AUDIO_RECORD));
							break;
						}
						if (read > 0) {
							listener.onRecordBuffer(buffer, 0, read);
						}
					}
				} catch (RuntimeException e) {
					listener.onError(new SpeechError(ERROR_AUDIO_RECORD));
				} finally {
					recording = false;
					if (started) {
						record.stop();
					}
					record.release();
					listener.onRecordReleased();
				}
			}
		};
		thread.start();
	}

	/** 停止录音；block 为 true 时等待录音线程结束。 */
	public void stopRecord(boolean block) {
		Thread t;
		synchronized (this) {
			recording = false;
			t = thread;
			thread = null;
		}
		if (block && t != null && t != Thread.currentThread()) {
			try {
				t.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
