/*
 * A process-wide singleton that holds one object per MyKey plus a one-shot flag. Every method is
 * synchronized on the instance. Storing under a key replaces the old value. get with remove=true,
 * or remove(), hands a value out once and returns null afterwards.
 */
package com.iflytek.utilities;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面之间传递较大或不可序列化的数据：一个页面 store，下一个页面 get（可同时取出删除）。
 */
public class TransDataManager {

	/** 传递数据用的键 */
	public enum MyKey {
		ALL_STUDENT_SUBJECTS,
		CLASS_FOR_SELECT,
		DATA_GET_IN_HOMEWORK_CARD_ACTIVITY,
		HWAssign_CLASS_FOR_SELECT,
		HW_QUESTION_DATA_MAP,
		HW_QUESTION_RAW_DATA,
		LIBRARY_HW_SUBMIT_MODEL,
		LIB_QUESTION_ANALYSIS,
		STUDENTS_CHOSEN_FOR_ASSIGN_HW,
		SUBJECTID_CHOSEN_FOR_ASSIGN_HW
	}

	private static final TransDataManager INSTANCE = new TransDataManager();

	private final Map<MyKey, Object> data = new HashMap<MyKey, Object>();
	private boolean fromSelectClass;

	private TransDataManager() {
	}

	public static TransDataManager getInstance() {
		return INSTANCE;
	}

	public synchronized void store(MyKey key, Object value) {
		data.put(key, value);
	}

	/**
	 * @param remove true 时取出后删除
	 */
	public synchronized Object get(MyKey key, boolean remove) {
		// A missing key yields null either way.
		return remove ? data.remove(key) : data.get(key);
	}

	public synchronized Object remove(MyKey key) {
		return data.remove(key);
	}

	/** 选择班级页面确认返回 */
	public synchronized void setFromSelectClass() {
		fromSelectClass = true;
	}

	/** 是否刚从选择班级页面确认返回；读取后复位 */
	public synchronized boolean getFromSelectClass() {
		// Read-and-reset: after setFromSelectClass, the first call returns true and later calls
		// return false until the flag is set again.
		boolean result = fromSelectClass;
		fromSelectClass = false;
		return result;
	}
}
