/*
 * Stand-in for ZoomSDKInitializeListener (the Zoom video-meeting SDK, not served by any registry): told the result of ZoomSDK.initialize (0 = success).
 */
package us.zoom.sdk;

/**
 * SDK 初始化结果监听。
 */
public interface ZoomSDKInitializeListener {

	void onZoomSDKInitializeResult(int errorCode, int internalErrorCode);
}
