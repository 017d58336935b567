/*
 * A single shared instance, made by createInstance, runs one recording at a time. startRecord
 * starts a thread that opens AudioRecord, calls onStart, then sends each read chunk to
 * onRecordData until stopRecord clears the flag, and ends with onFinished. Failures end instead
 * with onError and an error code. mThread marks the one current recording, so an older thread that
 * is still finishing cannot clear the state of a newer one.
 */
package com.iflytek.recinbox.bl.record;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;

import com.iflytek.base.record.IRecorderAdapter;

/**
 * 录音管理：在后台线程用 AudioRecord 采集 16 位单声道 PCM，交给监听者处理。同一时间只有一个录音。
 */
public class RecorderManager implements IRecorderManager {

	/** 录音设备初始化失败 */
	public static final int ERROR_INIT = 1;
	/** 录音开始失败 */
	public static final int ERROR_START = 2;
	/** 读取录音数据失败 */
	public static final int ERROR_READ = 3;

	/**
	 * getInstance returns null until createInstance has run.
	 */
	private static RecorderManager mInstance;

	private final Context mContext;
	private volatile boolean mRecording;
	private volatile IRecorderListener mListener;
	private Thread mThread;

	private RecorderManager(Context context) {
		// The application context is used when there is one; otherwise the given context is kept.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized void createInstance(Context context) {
		if (mInstance == null) {
			mInstance = new RecorderManager(context);
		}
	}

	public static RecorderManager getInstance() {
		return mInstance;
	}

	@Override
	public synchronized void startRecord(final IRecorderListener listener, final RecordParams params,
			final IRecorderAdapter adapter) {
		// A second start while recording, or a start with a null listener, is ignored without any
		// callback.
		if (mRecording || listener == null) {
			return;
		}
		final RecordParams recordParams = params != null ? params : new RecordParams();
		// The adapter must not be null, and its rate always replaces any rate set in params.
		recordParams.setSampleRate(adapter.getSampleRate());
		mListener = listener;
		mRecording = true;
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				record(listener, recordParams, adapter);
			}
		}, "RecorderManager");
		mThread.start();
	}

	private void record(IRecorderListener listener, RecordParams params, IRecorderAdapter adapter) {
		int sampleRate = params.getSampleRate();
		int minBuffer = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord audioRecord = null;
		try {
			if (minBuffer <= 0) {
				finishWithError(listener, params, ERROR_INIT);
				return;
			}
			audioRecord = new AudioRecord(adapter.getAudioSource(0), sampleRate, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, minBuffer * 2);
			if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				finishWithError(listener, params, ERROR_INIT);
				return;
			}
			audioRecord.startRecording();
			if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
				finishWithError(listener, params, ERROR_START);
				return;
			}
			// If onStart returns false, recording stops without onFinished or onError.
			if (!listener.onStart(params)) {
				endIfCurrent(false);
				return;
			}
			byte[] buffer = new byte[minBuffer];
			// Exits when stopRecord clears the flag, or when a newer startRecord has replaced
			// mThread after a stop.
			while (isCurrentRecording()) {
				int read = audioRecord.read(buffer, 0, buffer.length);
				if (read < 0) {
					finishWithError(listener, params, ERROR_READ);
					return;
				}
				if (read > 0) {
					// The buffer is reused by every read, so each listener gets its own copy; a
					// read of 0 bytes just loops again.
					byte[] data = new byte[read];
					System.arraycopy(buffer, 0, data, 0, read);
					listener.onRecordData(data);
				}
			}
			listener.onFinished(params);
		} catch (Exception e) {
			// Any exception, including one thrown from a listener callback, is reported as
			// ERROR_INIT.
			finishWithError(listener, params, ERROR_INIT);
		} finally {
			if (audioRecord != null) {
				try {
					// stop throws IllegalStateException when recording never started; release runs
					// either way.
					audioRecord.stop();
				} catch (IllegalStateException e) {
					// 未开始录音时无需停止
				}
				audioRecord.release();
			}
			// In the finally block, the listener is cleared on every exit path, errors included.
			endIfCurrent(true);
		}
	}

	private synchronized boolean isCurrentRecording() {
		return mRecording && mThread == Thread.currentThread();
	}

	private synchronized void endIfCurrent(boolean releaseListener) {
		if (mThread == Thread.currentThread()) {
			mRecording = false;
			if (releaseListener) {
				mListener = null;
			}
		}
	}

	private void finishWithError(IRecorderListener listener, RecordParams params, int errorCode) {
		// The flag is cleared before onError, so isRecording already reads false inside the
		// callback.
		endIfCurrent(false);
		listener.onError(params, errorCode);
	}

	/**
	 * 停止录音。listener 为 null 时停止当前录音；否则只在它是当前录音的监听者时停止。
	 */
	@Override
	public synchronized void stopRecord(IRecorderListener listener) {
		if (listener != null && listener != mListener) {
			return;
		}
		// Only clears the flag; the thread sees it after its current read returns, then calls
		// onFinished.
		mRecording = false;
	}

	@Override
	public boolean isRecording() {
		return mRecording;
	}

	@Override
	public void destroy() {
		stopRecord(null);
	}
}
