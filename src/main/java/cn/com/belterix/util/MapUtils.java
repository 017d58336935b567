/*
 * Builds a new HashMap from a flat varargs list read in pairs, element 2k as key and 2k+1 as
 * value. Both methods treat a null array as empty, drop an unpaired last element, and let a later
 * duplicate key overwrite an earlier one.
 */
package cn.com.belterix.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 由 "键, 值, 键, 值 ..." 参数构造 Map
 */
public class MapUtils {

	@SuppressWarnings("unchecked")
	public static <K, V> HashMap<K, V> toHashMap(Object... keyValues) {
		HashMap<K, V> map = new HashMap<K, V>();
		if (keyValues != null) {
			// The i + 1 < length test stops before a trailing key that has no value: with five
			// arguments only pairs 0–1 and 2–3 are stored.
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				map.put((K) keyValues[i], (V) keyValues[i + 1]);
			}
		}
		return map;
	}

	public static Map<String, Object> toMap(Object... keyValues) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (keyValues != null) {
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				// String.valueOf turns a null key into the text "null" instead of a null key.
				map.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
			}
		}
		return map;
	}
}
