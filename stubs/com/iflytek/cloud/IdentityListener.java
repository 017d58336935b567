/*
 * Stand-in for IdentityListener (the iFlytek speech cloud SDK, not served by any registry): the callbacks of the identity verifier (voiceprint / face).
 */
package com.iflytek.cloud;

import android.os.Bundle;

/**
 * 身份验证监听。
 */
public interface IdentityListener {

	void onResult(IdentityResult result, boolean isLast);

	void onError(SpeechError error);

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
