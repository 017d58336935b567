/*
 * Wraps one cloud SpeechRecognizer set up from Builder values. Each start call reapplies all
 * parameters through setParams and then starts the engine with either the built-in listener or one
 * the caller supplies. The built-in listener collects parsed text across partial results and
 * reports once, on the last result or with null on error. Volume changes go to a separate
 * callback. After close, the engine is destroyed and nulled, so later start, stop and cancel calls
 * do nothing.
 */
package cn.com.belterix.clover.utils;

import android.content.Context;
import android.os.Bundle;

import cn.com.belterix.aiui.JsonParser;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

/**
 * 语音听写：包装一个 SpeechRecognizer（云端中文听写），由 Builder 设置参数。
 * startListening() 用内部监听：识别结果汇总后回调 SpeechCallback（errorOrFinal 为 false 时带识别文字；
 * 出错或没有结果时为 true），音量回调 VolumeCallback；也可用 startListening(listener) 自行处理。
 */
public class SpeechHelper {

	/** 识别结果回调 */
	public interface SpeechCallback {
		/**
		 * @param keyword 识别出的文字
		 * @param errorOrFinal true 表示出错或结束且没有文字
		 */
		void callback(String keyword, boolean errorOrFinal);
	}

	/** 音量回调，音量 0~30 */
	public interface VolumeCallback {
		void callback(int volume);
	}

	/**
	 * RecognizerListener 的空实现，按需覆盖
	 */
	public static class RecognizerListenerAdapter implements RecognizerListener {

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
		}

		@Override
		public void onBeginOfSpeech() {
		}

		@Override
		public void onEndOfSpeech() {
		}

		@Override
		public void onResult(RecognizerResult result, boolean isLast) {
		}

		@Override
		public void onError(SpeechError error) {
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	}

	private final String asrPtt;
	private final long maxLength;
	private final String vadBos;
	private final String vadEos;
	private SpeechRecognizer mIat;
	private SpeechCallback speechCallback;
	private VolumeCallback volumeCallback;

	private final RecognizerListener defaultListener = new RecognizerListenerAdapter() {

		// Shared by every session and cleared in onBeginOfSpeech, so each session's text starts
		// empty.
		private final StringBuilder result = new StringBuilder();

		@Override
		public void onBeginOfSpeech() {
			result.setLength(0);
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			if (volumeCallback != null) {
				volumeCallback.callback(volume);
			}
		}

		@Override
		public void onResult(RecognizerResult recognizerResult, boolean isLast) {
			// Each partial result is parsed from its JSON and appended, and the callback fires
			// only when isLast is true; for example, partials "ab" then "cd" produce one callback
			// with "abcd".
			result.append(JsonParser.parseIatResult(recognizerResult.getResultString()));
			if (isLast && speechCallback != null) {
				String text = result.toString();
				// An empty result sets errorOrFinal to true, so "no speech" gets the same flag as
				// an error, but with an empty string rather than null.
				speechCallback.callback(text, text.length() == 0);
			}
		}

		@Override
		public void onError(SpeechError error) {
			if (speechCallback != null) {
				// Errors report null text with the flag set, and any partial text collected so far
				// is not passed on.
				speechCallback.callback(null, true);
			}
		}
	};

	private SpeechHelper(Builder builder) {
		asrPtt = builder.asrPtt;
		maxLength = builder.maxLength;
		vadBos = builder.vadBos;
		vadEos = builder.vadEos;
		// The init result code is ignored; the recognizer is created once here and reused for
		// every session until close.
		mIat = SpeechRecognizer.createRecognizer(builder.context, new InitListener() {
			@Override
			public void onInit(int code) {
			}
		});
	}

	private void setParams() {
		mIat.setParameter("params", null);
		mIat.setParameter("engine_type", "cloud");
		mIat.setParameter("result_type", "json");
		mIat.setParameter("language", "zh_cn");
		mIat.setParameter("accent", "mandarin");
		// Optional settings are sent only when the builder set them; null values are skipped
		// rather than sent.
		if (asrPtt != null) {
			mIat.setParameter("asr_ptt", asrPtt);
		}
		if (vadBos != null) {
			mIat.setParameter("vad_bos", vadBos);
		}
		if (vadEos != null) {
			mIat.setParameter("vad_eos", vadEos);
		}
		// A maxLength of zero or less, which is the builder's default, sends no speech_timeout; a
		// value of 60000 is sent as the string "60000".
		if (maxLength > 0) {
			mIat.setParameter("speech_timeout", String.valueOf(maxLength));
		}
	}

	public void setCallback(SpeechCallback callback) {
		this.speechCallback = callback;
	}

	public void setCallback(VolumeCallback callback) {
		this.volumeCallback = callback;
	}

	/** 开始听写，结果经 SpeechCallback、VolumeCallback 返回 */
	public void startListening() {
		startListening(defaultListener);
	}

	/** 开始听写，结果交给 listener */
	public void startListening(RecognizerListener listener) {
		// After close sets mIat to null, starting becomes a silent no-op.
		if (mIat == null) {
			return;
		}
		// Parameters are reapplied before every session so that the builder's values hold each
		// time.
		setParams();
		mIat.startListening(listener);
	}

	/** 停止录音，等待识别结果 */
	public void stopListening() {
		if (mIat != null) {
			mIat.stopListening();
		}
	}

	/** 取消本次听写 */
	public void cancel() {
		if (mIat != null) {
			mIat.cancel();
		}
	}

	/** 释放识别引擎 */
	public void close() {
		if (mIat != null) {
			// Cancelling before destroy ends any session still running; nulling the field turns
			// later calls into no-ops.
			mIat.cancel();
			mIat.destroy();
			mIat = null;
		}
	}

	/**
	 * 听写参数
	 */
	public static class Builder {
		/**
		 * Not checked for null; build passes it straight to createRecognizer.
		 */
		private Context context;
		private String asrPtt;
		private long maxLength;
		private String vadBos;
		private String vadEos;

		public Builder setContext(Context context) {
			this.context = context;
			return this;
		}

		/** 结果是否带标点："1" 带，"0" 不带 */
		public Builder setAsrPtt(String asrPtt) {
			this.asrPtt = asrPtt;
			return this;
		}

		/** 最长录音时间（毫秒） */
		public Builder setMaxLength(long maxLength) {
			this.maxLength = maxLength;
			return this;
		}

		/** 前端静音超时（毫秒） */
		public Builder setVadBos(String vadBos) {
			this.vadBos = vadBos;
			return this;
		}

		/** 后端静音超时（毫秒） */
		public Builder setVadEos(String vadEos) {
			this.vadEos = vadEos;
			return this;
		}

		public SpeechHelper build() {
			return new SpeechHelper(this);
		}
	}
}
