/*
 * Wraps one private SharedPreferences file per name, cached in a static map so that callers share
 * one instance per file name. Writers choose the typed putter from the value's runtime type and
 * commit on the calling thread. Readers return the default instead of throwing when the stored
 * value has another type.
 */
package cn.com.belterix.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * SharedPreferences 封装，每个文件名一个实例。
 */
public class SharedPreferenceUtils {

	/**
	 * Keyed by file name; it is read and written only inside the synchronized getInstances.
	 */
	private static final Map<String, SharedPreferenceUtils> INSTANCES = new HashMap<String, SharedPreferenceUtils>();

	private final SharedPreferences preferences;
	/** 实例所属的应用；应用重新创建后（同一进程里的新 Application）重新取 */
	private final Context application;

	/**
	 * Keeps the application context rather than the one passed in, so the instance held in the
	 * static map holds no reference to an activity.
	 */
	public SharedPreferenceUtils(String name, Context context) {
		application = context.getApplicationContext();
		preferences = application.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static synchronized SharedPreferenceUtils getInstances(String name, Context context) {
		SharedPreferenceUtils utils = INSTANCES.get(name);
		// The cached instance is replaced when a non-null context belongs to a different
		// Application object. A null context reuses any cached instance; on the first call for a
		// name, a null context reaches the constructor and throws NullPointerException.
		if (utils == null || context != null && utils.application != context.getApplicationContext()) {
			utils = new SharedPreferenceUtils(name, context);
			INSTANCES.put(name, utils);
		}
		return utils;
	}

	public SharedPreferences getPreferences() {
		return preferences;
	}

	/** 按值的类型保存；null 删除该键 */
	public void put(String key, Object value) {
		SharedPreferences.Editor editor = preferences.edit();
		// A null value removes the key, so put(key, null) does the same as remove(key).
		if (value == null) {
			editor.remove(key);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			editor.putString(key, value.toString());
		}
		// commit writes to disk on the calling thread before returning; its boolean result is
		// ignored here.
		editor.commit();
	}

	public void put(String key, String value) {
		// The cast to Object routes the call to the typed put above, where a null string removes
		// the key instead of storing null.
		put(key, (Object) value);
	}

	public void put(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public void put(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public void put(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}

	/** 没有时返回 null（AppContext.isLogin 据此判断是否已登录） */
	public String getString(String key) {
		return getString(key, null);
	}

	public String getString(String key, String defValue) {
		try {
			return preferences.getString(key, defValue);
		} catch (ClassCastException e) {
			return defValue;
		}
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean defValue) {
		try {
			return preferences.getBoolean(key, defValue);
		} catch (ClassCastException e) {
			return defValue;
		}
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int defValue) {
		try {
			return preferences.getInt(key, defValue);
		} catch (ClassCastException e) {
			return defValue;
		}
	}

	public long getLong(String key) {
		return getLong(key, 0L);
	}

	public long getLong(String key, long defValue) {
		try {
			return preferences.getLong(key, defValue);
		} catch (ClassCastException e) {
			return defValue;
		}
	}

	public boolean contains(String key) {
		return preferences.contains(key);
	}

	public void remove(String... keys) {
		SharedPreferences.Editor editor = preferences.edit();
		// All removals go through one editor and one commit, so they are applied together.
		for (String key : keys) {
			editor.remove(key);
		}
		editor.commit();
	}

	public void clear() {
		preferences.edit().clear().commit();
	}
}
