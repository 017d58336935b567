/*
 * Stand-in for SpeechUtility (the iFlytek speech cloud SDK, not served by any registry). Plain stand-in: keeps the init parameters (e.g. "appid=...");
 * there is no speech service to connect to.
 */
package com.iflytek.cloud;

import android.content.Context;

/**
 * 语音服务初始化。
 */
public class SpeechUtility {

	private static SpeechUtility utility;

	private final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility(params);
		return utility;
	}

	@Override
	public String toString() {
		return "SpeechUtility[" + params + "]";
	}
}
