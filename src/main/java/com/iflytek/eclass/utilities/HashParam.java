/*
 * Insertion-ordered string map: entries are put directly or copied from another HashParam,
 * optionally trimmed, then written to a JSONObject by toJson. The LinkedHashMap keeps keys in
 * first-insertion order, and putting an existing key replaces its value in place without moving
 * it.
 */
package com.iflytek.eclass.utilities;

import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有序的键值参数表（用于应用、系统信息），可转为 JSON。
 */
public class HashParam {

	private final LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();

	public void putParam(String key, String value) {
		if (key == null) {
			return;
		}
		// A null value is stored as is; trimParam later drops such entries.
		mParams.put(key, value);
	}

	/**
	 * 从另一参数表复制同名参数；来源中不存在的键不复制。
	 */
	public void putParam(HashParam from, String key) {
		if (from != null && key != null && from.mParams.containsKey(key)) {
			mParams.put(key, from.mParams.get(key));
		}
	}

	public void clear() {
		mParams.clear();
	}

	/**
	 * 去掉值的首尾空白，并移除值为 null 的参数。
	 */
	public void trimParam() {
		Iterator<Map.Entry<String, String>> it = mParams.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			if (entry.getValue() == null) {
				// Removing through the iterator avoids a ConcurrentModificationException during
				// the loop.
				it.remove();
			} else {
				entry.setValue(entry.getValue().trim());
			}
		}
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		for (Map.Entry<String, String> entry : mParams.entrySet()) {
			try {
				// With org.json, putting a null value removes the key, so null entries that were
				// not trimmed away simply do not appear in the output.
				json.put(entry.getKey(), entry.getValue());
			} catch (JSONException e) {
				LogUtil.error("HashParam", "toJson: " + e.getMessage());
			}
		}
		return json;
	}
}
