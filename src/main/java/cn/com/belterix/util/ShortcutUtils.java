/*
 * Creates a home-screen launcher shortcut for a given activity class and reports whether one
 * exists. From API 26 it sends a ShortcutManager pin request with a fixed shortcut id; below that
 * it broadcasts the legacy install-shortcut intent. Both paths record a flag in the
 * "account_settings" preferences. hasShortcut falls back to that flag when no pinned shortcut with
 * the id is found.
 */
package cn.com.belterix.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

/**
 * 桌面快捷方式
 */
public class ShortcutUtils {

	/**
	 * The pin request and the pinned-shortcut lookup share this id; changing it makes hasShortcut
	 * miss shortcuts that are already pinned.
	 */
	private static final String SHORTCUT_ID = "launcher_shortcut";
	private static final String ACTION_INSTALL = "com.android.launcher.action.INSTALL_SHORTCUT";
	private static final String PREF_KEY = "key_shortcut_created";

	/** 是否已创建过快捷方式 */
	public boolean hasShortcut(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ShortcutManager sm = context.getSystemService(ShortcutManager.class);
			if (sm != null) {
				for (ShortcutInfo info : sm.getPinnedShortcuts()) {
					if (SHORTCUT_ID.equals(info.getId())) {
						return true;
					}
				}
			}
		}
		// This line is also reached on API 26 and above when the pinned list lacks the id, so a
		// flag set by an earlier create still counts.
		return SharedPreferenceUtils.getInstances("account_settings", context).getBoolean(PREF_KEY);
	}

	/** 创建启动 clazz 的桌面快捷方式，名称为应用名 */
	public void CreateShot(Activity activity, int iconResId, Class<?> clazz) {
		Intent launch = new Intent(activity, clazz);
		launch.setAction(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		CharSequence name = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ShortcutManager sm = activity.getSystemService(ShortcutManager.class);
			if (sm != null && sm.isRequestPinShortcutSupported()) {
				ShortcutInfo info = new ShortcutInfo.Builder(activity, SHORTCUT_ID)
						.setShortLabel(name)
						.setIcon(Icon.createWithResource(activity, iconResId))
						.setIntent(launch)
						.build();
				// requestPinShortcut only asks the launcher, and the user may decline. With a null
				// callback, no confirmation comes back.
				sm.requestPinShortcut(info, null);
			}
		} else {
			Intent shortcut = new Intent(ACTION_INSTALL);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
			// The "duplicate" extra set to false asks the launcher not to add a second shortcut
			// with the same name.
			shortcut.putExtra("duplicate", false);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(activity, iconResId));
			activity.sendBroadcast(shortcut);
		}
		SharedPreferenceUtils.getInstances("account_settings", activity).put(PREF_KEY, true);
	}
}
