/*
 * Emptiness checks for collections, maps and arrays that treat null as empty, plus an
 * array-to-list copy.
 */
package cn.com.belterix.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 集合工具
 */
public class CollectionUtils {

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isNotEmpty(Collection<?> collection) {
		return !isEmpty(collection);
	}

	/** 数组转成可修改的 List，null 得到空 List */
	public static <T> List<T> transferArrayToList(T[] array) {
		// A fresh ArrayList is filled rather than returning Arrays.asList directly. That
		// fixed-size view would throw on add or remove and would write through to the array.
		List<T> list = new ArrayList<T>();
		if (array != null) {
			list.addAll(Arrays.asList(array));
		}
		return list;
	}
}
