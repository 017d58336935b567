/*
 * Stand-in for MiPushClient (the Xiaomi push SDK, not served by any registry). Plain stand-in: there is no Xiaomi push service, so registration
 * never completes, the reg id is null, and the other calls do nothing.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * 小米推送客户端。
 */
public final class MiPushClient {

	private MiPushClient() {
	}

	/** 未注册：返回 null。 */
	public static String getRegId(Context context) {
		return null;
	}

	public static void setLocalNotificationType(Context context, int notifyType) {
	}

	/** 推送服务不可用，不会收到注册结果。 */
	public static void registerPush(Context context, String appId, String appKey) {
	}

	public static void unregisterPush(Context context) {
	}

	public static void clearNotification(Context context) {
	}
}
