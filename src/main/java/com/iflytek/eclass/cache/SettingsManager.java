/*
 * Reads and writes app-wide flags and the last login name in the application's default
 * SharedPreferences. Each value uses a fixed key with a default for when the key is absent. Every
 * write uses commit, so the value is on disk when the call returns.
 */
package com.iflytek.eclass.cache;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.iflytek.eclass.mvc.EClassApplication;

public class SettingsManager {

    /**
     * 是否自动登录
     */
    public static boolean isAutoLogin() {
        SharedPreferences sp = getDefaultSharedPreference();
        return sp.getBoolean("is_auto_login", false);
    }

    /**
     * 设置是否自动登录.
     *
     * @param isAutoLogin 自动登录标识
     */
    public static void setAutoLogin(boolean isAutoLogin) {
        SharedPreferences sp = getDefaultSharedPreference();
        sp.edit().putBoolean("is_auto_login", isAutoLogin).commit();
    }

    /**
     * @param account  最近登录用户名.
     */
    public static void setLatestLoginAccount(String account) {
        SharedPreferences sp = getDefaultSharedPreference();
        sp.edit().putString("last_account", account).commit();
    }
    
    /**
     * @return 最近登录用户名.
     */
    public static String getLatestLoginAccount() {
        SharedPreferences sp = getDefaultSharedPreference();
        return sp.getString("last_account", "");
    }

    /**
     * 是否第一次启动应用.
     *
     * @return 是否第一次启动
     */
    public static boolean isLaunchFirstTime() {
        SharedPreferences sp = getDefaultSharedPreference();
        // Defaults to true, so a fresh install reports a first launch until
        // setLaunchFirstTime(false) is saved.
        return sp.getBoolean("is_first_launch_app", true);
    }

    /**
     * 标记是否第一次启动应用.
     *
     * @param firstLaunchApp 是否第一次启动
     */
    public static void setLaunchFirstTime(boolean firstLaunchApp) {
        SharedPreferences sp = getDefaultSharedPreference();
        sp.edit().putBoolean("is_first_launch_app", firstLaunchApp).commit();
    }


    /**
     * Only ever sets the flag to true; nothing in this class resets it to false.
     */
    public static void setFromTeacherMachine() {
        SharedPreferences sp = getDefaultSharedPreference();
        sp.edit().putBoolean("is_from_teacherMachine", true).commit();
    }

    public static boolean isFromTeacherMachine() {
        SharedPreferences sp = getDefaultSharedPreference();
        return sp.getBoolean("is_from_teacherMachine", false);
    }

    public static final SharedPreferences getDefaultSharedPreference() {
        return PreferenceManager.getDefaultSharedPreferences(EClassApplication.getApplication());
    }

    public static void clearOldVersionCache() {
        SharedPreferences sp = getDefaultSharedPreference();
        // Removes the "account", "password" and "despassword" keys in one commit; removing an
        // absent key has no effect.
        sp.edit().remove("account")
                // 清除明文存储密码
                .remove("password")
                .remove("despassword")
                .commit();
    }
}
