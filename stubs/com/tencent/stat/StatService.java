/*
 * Stand-in for StatService of Tencent's MTA analytics SDK (com.tencent.stat, not served by any
 * registry). Plain stand-in: takes the analytics calls (context, page resume/pause, custom
 * key-value events) and sends nothing, as there is no analytics service.
 */
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

/**
 * 统计（不上报）。
 */
public final class StatService {

	private StatService() {
	}

	public static void setContext(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
	}
}
