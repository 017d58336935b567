/*
 * Stand-in for HuaweiApiClient (the Huawei HMS push SDK, not served by any registry): the client connection to HMS. Plain stand-in: never connected,
 * so disconnect has nothing to close.
 */
package com.huawei.hms.api;

/**
 * HMS 客户端。
 */
public class HuaweiApiClient {

	public void disconnect() {
	}
}
