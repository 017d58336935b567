/*
 * Stand-in for ZoomSDK (the Zoom video-meeting SDK, not served by any registry). Plain stand-in: initialize() answers its listener, on the main thread,
 * with a failure code, since no meeting service is present; the SDK therefore never counts as
 * initialised and offers no meeting service.
 */
package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 视频会议 SDK。
 */
public class ZoomSDK {

	/** 初始化失败：会议服务不可用。 */
	private static final int ERROR_SERVICE_UNAVAILABLE = 1;

	private static final ZoomSDK INSTANCE = new ZoomSDK();

	private ZoomSDK() {
	}

	public static ZoomSDK getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context, String appKey, String appSecret, String webDomain,
			final ZoomSDKInitializeListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onZoomSDKInitializeResult(ERROR_SERVICE_UNAVAILABLE, 0);
			}
		});
	}

	/** 从不初始化成功。 */
	public boolean isInitialized() {
		return false;
	}

	/** 未初始化，没有会议服务：返回 null。 */
	public MeetingService getMeetingService() {
		return null;
	}
}
