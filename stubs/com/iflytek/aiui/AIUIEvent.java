/*
 * Stand-in for AIUIEvent (the iFlytek AIUI SDK, not served by any registry): one event from the AIUI agent (type, two arguments, info text and a
 * data bundle), read through its public fields.
 */
package com.iflytek.aiui;

import android.os.Bundle;

/**
 * AIUI 事件。
 */
public class AIUIEvent {

	public int eventType;
	public int arg1;
	public int arg2;
	public String info;
	public Bundle data;

	AIUIEvent(int eventType, int arg1, int arg2, String info, Bundle data) {
		this.eventType = eventType;
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.info = info;
		this.data = data;
	}
}
