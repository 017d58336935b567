/*
 * Wraps an iFlytek SpeechSynthesizer for cloud text-to-speech. The constructor creates the engine
 * and sets voice, speed, pitch, volume and output file, and the speak, pause, resume and stop
 * calls pass through to it. The static STATUS field, shared by all instances, is set by these
 * calls and is set to COMPLETED by the default listener when playback ends.
 */
package cn.com.belterix.xiaona.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

public class SpeechSynthesizerProxy {

	public static final int STATUS_PENDING = 0;
	public static final int STATUS_COMPLETED = 1;
	public static final int STATUS_STOPPED = 2;
	public static final int STATUS_SPEAKING = 3;
	public static final int STATUS_PAUSED = 4;
	public static int STATUS = STATUS_PENDING;

	private SpeechSynthesizer delegate;
	private String voicer = "catherine";
	private SynthesizerListener mTtsListener;

	/**
	 * Passed to createSynthesizer; its onInit does nothing with the result code.
	 */
	private InitListener mTtsInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
		}
	};

	public SpeechSynthesizerProxy(Context context, SynthesizerListener l) {
		if (l == null) {
			this.mTtsListener = new SimpleSynthesizerListener();
		} else {
			this.mTtsListener = l;
		}
		delegate = SpeechSynthesizer.createSynthesizer(context,
				mTtsInitListener);
		setParam();
	}

	private void setParam() {
		// 清空参数
		delegate.setParameter("params", null);
		delegate.setParameter("engine_type",
				"cloud");
		// 设置在线合成发音人
		delegate.setParameter("voice_name", voicer);
		// 设置合成语速
		delegate.setParameter("speed", "50");
		// 设置合成音调
		delegate.setParameter("pitch", "50");
		// 设置合成音量
		delegate.setParameter("volume", "50");
		// 设置播放器音频流类型
		delegate.setParameter("stream_type", "3");
		// 设置播放合成音频打断音乐播放
		delegate.setParameter("request_audio_focus", "true");

		// 设置音频保存格式和路径
		delegate.setParameter("audio_format", "wav");
		delegate.setParameter(
				"tts_audio_path",
				Environment.getExternalStorageDirectory()
						+ "/Clover/msc/tts.wav");
	}

	public int startSpeaking(String text) {
		// Returns -1 without touching the engine while speech is already playing; otherwise it
		// returns the engine's own result code.
		if (!delegate.isSpeaking()) {
			SpeechSynthesizerProxy.STATUS = STATUS_SPEAKING;
			return delegate.startSpeaking(text, mTtsListener);
		}
		return -1;
	}

	public void pauseSpeaking() {
		// Pause and resume update STATUS whether or not anything is playing.
		SpeechSynthesizerProxy.STATUS = STATUS_PAUSED;
		delegate.pauseSpeaking();
	}

	public void resumeSpeaking() {
		SpeechSynthesizerProxy.STATUS = STATUS_SPEAKING;
		delegate.resumeSpeaking();
	}

	public boolean stopSpeaking() {
		// Returns true only when speech was playing and has been stopped, so callers can tell
		// whether anything was interrupted.
		if (delegate.isSpeaking()) {
			SpeechSynthesizerProxy.STATUS = STATUS_STOPPED;
			delegate.stopSpeaking();
			return true;
		}
		return false;
	}

	public void synthesizeToUri(String text, String uri) {
		// Uses the same listener but leaves STATUS unchanged.
		delegate.synthesizeToUri(text, uri, mTtsListener);
	}

	public void destroy() {
		delegate.stopSpeaking();
		delegate.destroy();
	}

	public static class SimpleSynthesizerListener implements SynthesizerListener {

		@Override
		public void onSpeakResumed() {

		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {

		}

		@Override
		public void onSpeakPaused() {

		}

		@Override
		public void onSpeakBegin() {

		}

		@Override
		public void onEvent(int eventType, int param1, int param2, Bundle obj) {

		}

		@Override
		public void onCompleted(SpeechError error) {
			// Runs whether error is null or not, so a failed synthesis also reads as COMPLETED.
			SpeechSynthesizerProxy.STATUS = STATUS_COMPLETED;
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

		}
	}
}
