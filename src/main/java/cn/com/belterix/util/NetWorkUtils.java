/*
 * Reports connectivity from the active NetworkInfo of the application's ConnectivityManager,
 * either as a boolean or as one of the three type strings. A null context, a missing service or no
 * active network all count as no network.
 */
package cn.com.belterix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWorkUtils {

	/** 无网络 */
	public static final String NETWORK_NONE = "none";
	/** 移动网络 */
	public static final String NETWORK_MOBILE = "mobile";
	/** WIFI */
	public static final String NETWORK_WIFI = "wifi";

	/**
	 * Returns null in three cases: a null context, no ConnectivityManager, or no active network.
	 * Both public methods treat null as disconnected.
	 */
	private static NetworkInfo activeInfo(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** 当前是否有可用网络 */
	public static boolean hasNet(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected();
	}

	/** 网络类型："none" 无网络，"wifi"，"mobile" 其他（移动网络） */
	public static String getNetWorkType(Context context) {
		NetworkInfo info = activeInfo(context);
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		// Every connected type other than Wi-Fi, Ethernet included, is reported as "mobile".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
	}
}
