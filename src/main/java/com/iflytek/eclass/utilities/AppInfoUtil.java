/*
 * Collects app, OS, hardware and carrier details into one static HashParam that getAppInfo fills
 * once and then returns as the same shared object. initialDevInfo clears and refills it and sets
 * initOK only after every step succeeds, so a failed fill is retried on the next getAppInfo call.
 * Network type and subtype are written into that same map only by initNetInfo, which callers
 * invoke separately. getShortAppInfo and getShortAppInfoForLog build a new HashParam from selected
 * keys of the shared map.
 */
package com.iflytek.eclass.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.iflytek.eclass.mvc.EClassApplication;

import java.lang.reflect.Field;

import org.json.JSONObject;

/***
 * 获取app的系统信息、网络信息等
 * 
 * 
 */
public class AppInfoUtil {

	public static final String APP_NAME      = "appName";
	public static final String APP_PATH      = "appPath";
	public static final String APP_PKG_NAME  = "appPkg";
	public static final String APP_VER_NAME  = "appVerName";
	public static final String APP_VER_CODE  = "appVerCode";
	public static final String OS_SYSTEM     = "osSystem";
	public static final String OS_RELEASE    = "osRelease";
	public static final String OS_VERSION    = "osVersion";
	public static final String OS_DENSITY    = "osDensity";
	public static final String OS_RESOLUTION = "osResolution";
	public static final String OS_IMEI       = "osImei";
	public static final String NET_MAC       = "netMac";
	public static final String CARRIER       = "carrier";
	public static final String NET_WIFI      = "wifi";
	/**
	 * NET_WIFI through NET_UNKNOWN are values written under NET_TYPE (NET_UNKNOWN also under
	 * NET_SUBTYPE), not keys.
	 */
	public static final String NET_UNIWAP    = "uniwap";
	public static final String NET_CTWAP    = "ctwap";
	public static final String NET_CTNET    = "ctnet";
	public static final String NET_CMWAP    = "cmwap";
	public static final String NET_UNKNOWN   = "none";
	public static final String NET_TYPE      = "netType";
	public static final String NET_SUBTYPE   = "netSubtype";

	/**
	 * Build values are read once when the class loads; other code picks keys by index, so [1][0]
	 * is "osModel" and reordering rows changes what they report.
	 */
	public static String[][] BUILD_INFO = { { "osManufact", Build.MANUFACTURER },
			{ "osModel", Build.MODEL }, { "osProduct", Build.PRODUCT },
			{ "osDisplay", Build.DISPLAY }, };

	/**
	 * Each row pairs an output key with the name of a Build field that GetBuildInfo reads by
	 * reflection, so a field absent on the device gives "unknown" instead of failing.
	 */
	private static String BUILD_INFO_KEYS[][] = { { "os.cpu", "CPU_ABI" },
			{ "os.cpu2", "CPU_ABI2" }, { "os.serial", "SERIAL" },
			{ "os.hardware", "HARDWARE" }, { "os.bootloader", "BOOTLOADER" },
			{ "os.radio", "RADIO" }, };

	/**
	 * Becomes true only when initialDevInfo finishes without an exception; once true it is never
	 * reset.
	 */
	private static boolean initOK = false;

	private static HashParam initInfo = new HashParam();

	/****
	 * 获取APP的基本信息,如app版本，平台，硬件信息等等
	 * 
	 * @param context
	 * @return 参数集
	 */
	public synchronized static HashParam getAppInfo(Context context) {
		// The method is synchronized, so concurrent first calls fill the map only once; all
		// callers receive the same mutable instance.
		if (initOK) {
			return initInfo;
		} else {
			initialDevInfo(context);
			return initInfo;
		}
	}

	/*****
	 * 获取网络信息，并初始化
	 * 
	 * @param context
	 */
	public static void initNetInfo(Context context) {
		// A null active network, as with no connection, sets both fields to NET_UNKNOWN through
		// getNetType and getNetSubType.
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn != null) {
			NetworkInfo network = conn.getActiveNetworkInfo();
			initInfo.putParam(AppInfoUtil.NET_TYPE, getNetType(network));
			initInfo.putParam(AppInfoUtil.NET_SUBTYPE, getNetSubType(network));
		} else {
			initInfo.putParam(AppInfoUtil.NET_TYPE, "");
			initInfo.putParam(AppInfoUtil.NET_SUBTYPE, "");
		}
	}

	/****
	 * 手机设备相关信息初始化
	 * 
	 * @param context
	 */
	private static void initialDevInfo(Context context) {
		try {
			// Clearing lets a retry start empty, but it also removes network entries, so
			// initNetInfo has to run after the first successful getAppInfo for them to stay.
			initInfo.clear();

			// os system info
			initInfo.putParam(AppInfoUtil.OS_SYSTEM, "Android");
			// initAppVerInfo catches its own exceptions, so missing package info leaves only those
			// keys unset.
			initAppVerInfo(initInfo, context);

			// os display size
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Stored as width*height in pixels, for example "1080*1920".
			initInfo.putParam(AppInfoUtil.OS_RESOLUTION, "" + dm.widthPixels
					+ "*" + dm.heightPixels);
			initInfo.putParam(AppInfoUtil.OS_DENSITY, "" + dm.density);

			// os imei info
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// An exception here or from WifiManager, such as a null service or a denied
			// permission, leaves only that entry unset and the remaining entries are still filled.
			try {
				initInfo.putParam(AppInfoUtil.OS_IMEI, tm.getDeviceId());
			} catch (Exception e) {
			}
			// Build.VERSION.SDK is the API level as a string, for example "19".
			initInfo.putParam(AppInfoUtil.OS_VERSION, Build.VERSION.SDK);
			initInfo.putParam(AppInfoUtil.OS_RELEASE, Build.VERSION.RELEASE);

			for (int i = 0; i < BUILD_INFO.length; ++i) {
				initInfo.putParam(BUILD_INFO[i][0], BUILD_INFO[i][1]);
			}

			for (int i = 0; i < BUILD_INFO_KEYS.length; ++i) {
				String param = GetBuildInfo(BUILD_INFO_KEYS[i][1]);
				initInfo.putParam(BUILD_INFO_KEYS[i][0], param);
			}

			try {
				WifiManager w = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = w.getConnectionInfo();
				initInfo.putParam(AppInfoUtil.NET_MAC, info.getMacAddress());
			} catch (Exception e) {
			}

			// carrier info
			initInfo.putParam(AppInfoUtil.CARRIER, getCarrier(context));
			initInfo.trimParam();
			initOK = true;
		} catch (Exception e) {
			// A failure here leaves the entries added so far in the map, with initOK false.
			initOK = false;
		}
	}

	/****
	 * 获取网络类型
	 * 
	 * @param network
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	private static String getNetType(NetworkInfo network) {
		if (network == null) {
			return NET_UNKNOWN;
		} else {
			try {
				// Wi-Fi is checked first; otherwise the lower-cased extra info is matched by
				// prefix, so "CMWAP2" gives "cmwap" and an unmatched value is returned whole. A
				// null extra info throws on toLowerCase and yields NET_UNKNOWN.
				if (network.getType() == ConnectivityManager.TYPE_WIFI) {
					return NET_WIFI;
				}
				String proxy = network.getExtraInfo().toLowerCase();
				if (TextUtils.isEmpty(proxy)) {
					return NET_UNKNOWN;
				}

				if (proxy.startsWith("uniwap")) {
					return NET_UNIWAP;
				} else if (proxy.startsWith("3gwap")) {
					return "3gwap";
				} else if (proxy.startsWith("cmwap")) {
					return "cmwap";
				} else if (proxy.startsWith("ctwap")) {
					return "ctwap";
				} else if (proxy.startsWith("ctnet")) {
					return "ctnet";
				}

				return proxy;
			} catch (Exception e) {
				return NET_UNKNOWN;
			}
		}
	}

	private static String getNetSubType(NetworkInfo network) {
		if (network == null) {
			return NET_UNKNOWN;
		} else {
			try {
				if (network.getType() == ConnectivityManager.TYPE_WIFI)
					return NET_UNKNOWN;
				// Concatenating "" turns a null name into "null"; the result looks like "LTE;13".
				String subnetName = network.getSubtypeName() + "";
				int type = network.getSubtype();
				return subnetName + ";" + type;
			} catch (Exception e) {
				return NET_UNKNOWN;
			}
		}
	}

	/***
	 * 获取应用程序的版本信息
	 * 
	 * @param param
	 *            参数集合
	 * @param context
	 *            上下文
	 */
	public static void initAppVerInfo(HashParam param, Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),
					0);
			ApplicationInfo applicationInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), 0);
			// versionCode is stored as a string, for example "42".
			param.putParam(AppInfoUtil.APP_VER_NAME, packageInfo.versionName);
			param.putParam(AppInfoUtil.APP_VER_CODE, ""
					+ packageInfo.versionCode);
			param.putParam(AppInfoUtil.APP_PKG_NAME,
					applicationInfo.packageName);
			param.putParam(AppInfoUtil.APP_PATH, applicationInfo.dataDir);
			param.putParam(AppInfoUtil.APP_NAME,
					applicationInfo.loadLabel(context.getPackageManager()).toString());
		} catch (Exception e) {

		}
	}

	public static HashParam getShortAppInfoForLog() {
		// Reads the shared map, filling it first if needed, and keeps four of its keys.
		HashParam appInfo = getAppInfo(EClassApplication.getApplication());
		HashParam ret = new HashParam();
		ret.putParam(appInfo, AppInfoUtil.OS_RELEASE);
		// BUILD_INFO[1][0] is the "osModel" key.
		ret.putParam(appInfo, BUILD_INFO[1][0]);
		ret.putParam(appInfo, AppInfoUtil.NET_TYPE);
		ret.putParam(appInfo, AppInfoUtil.APP_VER_NAME);
		return ret;
	}

	public static HashParam getShortAppInfo(Context context) {
		HashParam appInfo = getAppInfo(context);
		HashParam ret = new HashParam();
		ret.putParam(appInfo, AppInfoUtil.APP_NAME);
		ret.putParam(appInfo, AppInfoUtil.APP_PATH);
		ret.putParam(appInfo, AppInfoUtil.APP_PKG_NAME);
		ret.putParam(appInfo, AppInfoUtil.APP_VER_NAME);
		ret.putParam(appInfo, AppInfoUtil.APP_VER_CODE);
		ret.putParam(appInfo, AppInfoUtil.OS_SYSTEM);
		ret.putParam(appInfo, AppInfoUtil.OS_RESOLUTION);
		ret.putParam(appInfo, AppInfoUtil.OS_DENSITY);
		ret.putParam(appInfo, AppInfoUtil.NET_MAC);
		ret.putParam(appInfo, AppInfoUtil.OS_IMEI);
		ret.putParam(appInfo, AppInfoUtil.OS_VERSION);
		ret.putParam(appInfo, AppInfoUtil.OS_RELEASE);
		ret.putParam(appInfo, AppInfoUtil.CARRIER);
		ret.putParam(appInfo, AppInfoUtil.NET_TYPE);
		ret.putParam(appInfo, AppInfoUtil.NET_SUBTYPE);
		// Indices 0 to 3 copy osManufact, osModel, osProduct and osDisplay.
		ret.putParam(appInfo, BUILD_INFO[0][0]);
		ret.putParam(appInfo, BUILD_INFO[1][0]);
		ret.putParam(appInfo, BUILD_INFO[2][0]);
		ret.putParam(appInfo, BUILD_INFO[3][0]);
		return ret;

	}

	/********
	 * getAppInfo 使用json格式
	 * 
	 * @param context
	 * @return
	 */
	public static String getJsonStr(Context context) {
		JSONObject jo = new JSONObject();
		HashParam hp = getAppInfo(context);
		return "";
	}

	/***
	 * 获取手机运营商信息
	 * 
	 * @param context
	 * @return
	 */
	public static String getCarrier(Context context) {
		String ret = "";
		try {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String opeatorName = manager.getNetworkOperatorName();
			// An empty operator name or any exception, such as a null TelephonyManager, gives an
			// empty string.
			ret = TextUtils.isEmpty(opeatorName) ? "" : opeatorName;
		} catch (Exception e) {
			ret = "";
		}
		return ret;
	}

	private static String GetBuildInfo(String id) {
		try {
			// The instance passed to get is ignored for these static fields; an unknown name
			// throws NoSuchFieldException and a null value throws on toString, both ending in
			// "unknown".
			Field field = Build.class.getField(id);
			if (field != null)
				return field.get(new Build()).toString();
			else
				return "unknown";
		} catch (Exception e) {
		}
		return "unknown";
	}
}
