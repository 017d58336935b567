/*
 * Detects MIUI by reading a system property.
 */
package cn.com.belterix.clover.pushnotification;

import java.lang.reflect.Method;

/**
 * 系统判断
 */
public class OSHelper {

	private OSHelper() {
	}

	/** 是否 MIUI：系统属性 ro.miui.ui.version.name 不为空 */
	public static boolean isMIUI() {
		try {
			// SystemProperties is not in the public SDK, so it is reached by reflection; any
			// failure, such as the class or method being unavailable, counts as not MIUI.
			Class<?> cls = Class.forName("android.os.SystemProperties");
			Method get = cls.getMethod("get", String.class);
			String name = (String) get.invoke(null, "ro.miui.ui.version.name");
			return name != null && name.length() > 0;
		} catch (Exception e) {
			return false;
		}
	}
}
