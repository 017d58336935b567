package cn.com.belterix.clover.common.sort;

/**
 * 可按拼音首字母排序的条目（见 PinyinComparator、SortHelper）
 */
public interface BaseSort {

	/** 排序用的首字母，如 "A"、"#" */
	String getSortLetters();
}
