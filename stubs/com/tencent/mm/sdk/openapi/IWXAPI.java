/*
 * Stand-in for IWXAPI of the old WeChat share SDK (com.tencent.mm.sdk, not served by any registry;
 * the served WeChat OpenSDK 6.8.0 has the same API under com.tencent.mm.opensdk). Working
 * replacement: the app registration, handed on to the served OpenSDK by WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

/**
 * 微信接口（旧版）。
 */
public interface IWXAPI {

	/** 向微信注册应用；微信不可用时返回 false。 */
	boolean registerApp(String appId);
}
