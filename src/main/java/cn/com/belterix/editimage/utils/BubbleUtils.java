/*
 * Checks whether a system property is set by reading it through android.os.SystemProperties via
 * reflection, and caches the answer in a static Boolean after the first call.
 */
package cn.com.belterix.editimage.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 气泡相关的系统判断
 */
public class BubbleUtils {

    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    /**
     * Stays null until the first isMIUI call, then holds the result.
     */
    private static Boolean miui;

    /**
     * 是否为 MIUI 系统（有 ro.miui.ui.version.name 属性）
     */
    public static boolean isMIUI() {
        if (miui == null) {
            miui = !TextUtils.isEmpty(getSystemProperty(KEY_MIUI_VERSION_NAME));
        }
        return miui;
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            // Any reflection failure gives null, which isMIUI treats as empty and so as false.
            return null;
        }
    }
}
