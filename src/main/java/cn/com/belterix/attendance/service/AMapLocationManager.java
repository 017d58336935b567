/*
 * Shares one AMap location client across the app through static methods locked on the class.
 * getCurrentLocation stores the listener, builds the client on first use with high accuracy,
 * address lookup and a 2 s interval, and then restarts locating. Every fix goes to the listener
 * that was set last. stopLocation pauses updates but keeps the client; destroy clears the listener
 * and releases the client, so the next getCurrentLocation builds a new one.
 */
package cn.com.belterix.attendance.service;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import cn.com.belterix.clover.AppContext;

/**
 * 考勤定位：用高德定位取当前位置（含地址），结果通过MyLocationListener回调。
 * 定位会持续回调，调用方拿到结果后调用stopLocation，页面销毁时调用destroy
 */
public class AMapLocationManager {
	/**
	 * 定位间隔（毫秒）
	 */
	private static final long INTERVAL = 2000;

	private static AMapLocationClient locationClient;
	private static MyLocationListener myLocationListener;

	/**
	 * A single fixed callback that reads myLocationListener on each fix, so changing the listener
	 * never touches the client.
	 */
	private static final AMapLocationListener LOCATION_LISTENER = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation location) {
			// Read once into a local so the null check and the call use the same listener.
			MyLocationListener listener = myLocationListener;
			if (listener == null) {
				return;
			}
			// 定位失败（errorCode不为0）时按未取到位置回调
			if (location != null && location.getErrorCode() != 0) {
				location = null;
			}
			listener.result(location);
		}
	};

	/**
	 * 开始定位
	 */
	public static synchronized void getCurrentLocation(MyLocationListener listener) {
		// A later caller replaces the earlier listener; only the newest one gets results.
		myLocationListener = listener;
		if (locationClient == null) {
			locationClient = new AMapLocationClient(AppContext.getInstance());
			AMapLocationClientOption option = new AMapLocationClientOption();
			option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			option.setNeedAddress(true);
			option.setInterval(INTERVAL);
			locationClient.setLocationOption(option);
			locationClient.setLocationListener(LOCATION_LISTENER);
		}
		// Stopping first makes an already running client start over rather than call startLocation
		// while active.
		locationClient.stopLocation();
		locationClient.startLocation();
	}

	/**
	 * 停止定位
	 */
	public static synchronized void stopLocation() {
		if (locationClient != null) {
			locationClient.stopLocation();
		}
	}

	/**
	 * 销毁定位客户端
	 */
	public static synchronized void destroy() {
		myLocationListener = null;
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
			// Set to null so getCurrentLocation creates a fresh client after destroy.
			locationClient = null;
		}
	}

	/**
	 * 定位结果回调，location为null表示本次未取到位置
	 */
	public interface MyLocationListener {
		void result(AMapLocation location);
	}
}
