/*
 * Null-safe emptiness check: a null list counts as empty, the same as a list with no elements.
 */
package com.iflytek.eclass.databody;

import java.util.List;

/**
 * 列表判空工具。
 */
public class ListUtils {

	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}
}
