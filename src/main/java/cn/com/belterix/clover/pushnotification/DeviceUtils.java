/*
 * Static helpers that read the Build brand and manufacturer to recognise Huawei and Xiaomi
 * devices, plus one that opens this app's system details page.
 */
package cn.com.belterix.clover.pushnotification;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备品牌判断（选择推送通道）及打开本应用的系统设置页
 */
public class DeviceUtils {

	private DeviceUtils() {
	}

	/** 手机品牌 */
	public static String getBrand() {
		// A null brand becomes empty, so callers can lowercase it without a null check.
		return Build.BRAND == null ? "" : Build.BRAND;
	}

	/** 是否华为/荣耀手机 */
	public static boolean isHuaweiMobile() {
		String brand = getBrand().toLowerCase();
		String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
		// Uses substring tests after lowercasing, so a brand of HONOR matches through honor even
		// when the manufacturer names another maker.
		return brand.contains("huawei") || brand.contains("honor") || manufacturer.contains("huawei");
	}

	/** 是否小米手机 */
	public static boolean isXiaomiMobile() {
		String brand = getBrand().toLowerCase();
		String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
		return brand.contains("xiaomi") || brand.contains("redmi") || manufacturer.contains("xiaomi");
	}

	/** 打开本应用的系统设置页（开启权限） */
	public static void launcherSetting(Activity activity) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
		activity.startActivity(intent);
	}
}
