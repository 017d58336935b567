/*
 * Stand-in for FlowerCollector of the iFlytek analytics SDK (not served by any registry). Plain
 * stand-in: takes the analytics calls (user id, page resume/pause, custom events) and sends
 * nothing, as there is no analytics service.
 */
package com.iflytek.sunflower;

import android.content.Context;

import java.util.HashMap;

/**
 * 统计（不上报）。
 */
public final class FlowerCollector {

	private FlowerCollector() {
	}

	public static void setUserID(Context context, String userId) {
	}

	public static void onEvent(Context context, String eventId, HashMap<String, String> params) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setCaptureUncaughtException(boolean capture) {
	}

	public static void setDebugMode(boolean debug) {
	}
}
