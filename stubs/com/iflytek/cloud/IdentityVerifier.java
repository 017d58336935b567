/*
 * Stand-in for IdentityVerifier (the iFlytek speech cloud SDK, not served by any registry): the voiceprint / face identity verifier. Plain stand-in: takes
 * the parameters and data, and answers every session (startWorking, execute) with onError
 * "service unavailable" on the main thread, since no verification service is present; the init
 * listener is told the same code.
 */
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 身份验证（声纹、人脸）。
 */
public class IdentityVerifier {

	private final Map<String, String> params = new HashMap<String, String>();

	private IdentityVerifier() {
	}

	public static IdentityVerifier createVerifier(Context context, InitListener listener) {
		Callbacks.initFailed(listener);
		return new IdentityVerifier();
	}

	/** key 为 "params" 且 value 为 null 时清空全部参数。 */
	public boolean setParameter(String key, String value) {
		if ("params".equals(key) && value == null) {
			params.clear();
		} else {
			params.put(key, value);
		}
		return true;
	}

	/** 开始注册或验证会话；返回错误码。 */
	public int startWorking(IdentityListener listener) {
		return fail(listener);
	}

	/** 写入会话数据（音频或图片）；没有进行中的会话，返回错误码。 */
	public int writeData(String scene, String params, byte[] data, int offset, int length) {
		return SpeechError.ERROR_SERVICE_UNAVAILABLE;
	}

	public int stopWrite(String scene) {
		return SpeechError.ERROR_SERVICE_UNAVAILABLE;
	}

	/** 执行模型操作（查询、删除、下载密码等）；返回错误码。 */
	public int execute(String scene, String command, String params, IdentityListener listener) {
		return fail(listener);
	}

	public void cancel() {
	}

	public boolean destroy() {
		params.clear();
		return true;
	}

	private static int fail(final IdentityListener listener) {
		if (listener != null) {
			Callbacks.post(new Runnable() {
				@Override
				public void run() {
					listener.onError(new SpeechError(SpeechError.ERROR_SERVICE_UNAVAILABLE));
				}
			});
		}
		return SpeechError.ERROR_SERVICE_UNAVAILABLE;
	}
}
