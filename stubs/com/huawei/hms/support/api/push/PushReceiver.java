/*
 * Stand-in for PushReceiver (the Huawei HMS push SDK, not served by any registry): the base receiver of Huawei push messages, events, push state and
 * tokens. Plain stand-in: no HMS service sends its broadcasts, so nothing is dispatched;
 * subclasses override the callbacks.
 */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 华为推送接收器。
 */
public abstract class PushReceiver extends BroadcastReceiver {

	/**
	 * 推送事件。
	 */
	public enum Event {
		/** 点击通知。 */
		NOTIFICATION_OPENED,
		/** 点击通知中的按钮。 */
		NOTIFICATION_CLICK_BTN
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}

	/** 透传消息；返回是否已处理。 */
	public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
		return false;
	}

	public void onEvent(Context context, Event event, Bundle extras) {
	}

	public void onPushState(Context context, boolean pushState) {
	}

	public void onToken(Context context, String token, Bundle extras) {
	}
}
