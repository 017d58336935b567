/*
 * Stand-in for WXAPIFactory of the old WeChat share SDK (com.tencent.mm.sdk, not served by any
 * registry). Working replacement: creates an IWXAPI that hands each call on to the served WeChat
 * OpenSDK (com.tencent.mm.opensdk), which does the real work.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * 微信接口工厂（旧版）。
 */
public final class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		final com.tencent.mm.opensdk.openapi.IWXAPI api =
				com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(context, appId);
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return api.registerApp(id);
			}
		};
	}
}
