/*
 * Wraps an iFlytek SpeechEvaluator for pronunciation scoring. The constructor creates the engine
 * and applies English read-sentence defaults. Start and stop act only according to whether a
 * session is running, and destory releases the engine. Progress goes into the static STATUS field,
 * written by the proxy on start, stop and cancel, and by the default listener when results arrive.
 */
package cn.com.belterix.xiaona.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;

public class SpeechEvaluatorProxy {

	public static final String LANGUAGE_ZH_CN = "zh_cn";
	public static final String LANGUAGE_EN_US = "en_us";
	public static final int STATUS_PENDING = 0;
	public static final int STATUS_EVALUATING = 1;
	public static final int STATUS_STOPPED = 2;
	public static final int STATUS_CANCELED = 3;
	public static final int STATUS_COMPLETE = 4;
	/**
	 * One value shared by every instance, so it shows whichever evaluator changed it last.
	 */
	public static int STATUS = STATUS_PENDING;

	private EvaluatorListener mEvaluatorListener;
	private SpeechEvaluator mIse;

	public SpeechEvaluatorProxy(Context context, EvaluatorListener l) {
		// A null listener is replaced by SimpleEvaluatorListener, so the SDK still gets a callback
		// and STATUS can still reach COMPLETE.
		mEvaluatorListener = (l == null) ? new SimpleEvaluatorListener() : l;
		mIse = SpeechEvaluator.createEvaluator(context, null);
		setParams();
	}

	private void setParams() {
		 // 设置评测语言
		 mIse.setParameter("language", LANGUAGE_EN_US);
		 // 设置需要评测的类型
		 mIse.setParameter("category", "read_sentence");
		 // 设置字符集
		 mIse.setParameter("text_encoding", "utf-8");
		 // 设置前端点，即用户多长时间不说话则当做超时处理
		 mIse.setParameter("vad_bos", "5000");
		 // 设置后端点
		 mIse.setParameter("vad_eos", "1800");
		 mIse.setParameter("speech_timeout", "-1");
		 // 设置结果等级
		 mIse.setParameter("result_level", "entirety");
		 // 设置评测科目
		 mIse.setParameter("subject", "ise");
		 // 设置试题难度等级
		 mIse.setParameter("plev", "0");
		 // 设置评测引擎类型
		 mIse.setParameter("ent", "en");
		 // 设置音频保存格式和路径
		 mIse.setParameter("audio_format", "wav");
		 mIse.setParameter("ise_audio_path", getAudioPath());

	}

	public String getAudioPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/Clover/msc/ise.wav";
	}

	public void startEvaluating(String content) {
		if (!mIse.isEvaluating()) {
			SpeechEvaluatorProxy.STATUS = STATUS_EVALUATING;
			mIse.startEvaluating(content, null, mEvaluatorListener);
		}
	}

	/**
	 * setLanguage runs before the busy check, so the language and engine parameters change even
	 * when no new session starts.
	 */
	public void startEvaluating(String content, String language) {
		setLanguage(language);
		if (!mIse.isEvaluating()) {
			SpeechEvaluatorProxy.STATUS = STATUS_EVALUATING;
			mIse.startEvaluating(content, null, mEvaluatorListener);
		}
	}

	public void setLanguage(String language) {
		mIse.setParameter("language", language);
		// Anything but en_us, ignoring case, picks the Chinese engine: "EN_US" gives "en", while
		// "zh_cn" or "en-us" gives "cn".
		if (LANGUAGE_EN_US.equalsIgnoreCase(language)) {
			mIse.setParameter("ent", "en");
		} else {
			mIse.setParameter("ent", "cn");
		}
	}

	public void stopEvaluating() {
		if (mIse.isEvaluating()) {
			SpeechEvaluatorProxy.STATUS = STATUS_STOPPED;
			mIse.stopEvaluating();
		}
	}

	public void cancel() {
		// STATUS becomes CANCELED even if no session is running, unlike stopEvaluating, which acts
		// only while evaluating.
		SpeechEvaluatorProxy.STATUS = STATUS_CANCELED;
		mIse.cancel();
	}

	/**
	 * Must be the last call, because every other method uses mIse after this sets it to null.
	 */
	public void destory() {
		mIse.destroy();
		mIse = null;
	}

	public static class SimpleEvaluatorListener implements EvaluatorListener {

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
		}

		@Override
		public void onResult(EvaluatorResult result, boolean isLast) {
			// Fires on every result, not only when isLast is true, so a partial result already
			// marks the session complete.
			SpeechEvaluatorProxy.STATUS = STATUS_COMPLETE;
		}

		@Override
		public void onError(SpeechError error) {
		}

		@Override
		public void onEndOfSpeech() {
		}

		@Override
		public void onEvent(int eventType, int param1, int param2, Bundle obj) {
		}

		@Override
		public void onBeginOfSpeech() {
		}

	}
}
