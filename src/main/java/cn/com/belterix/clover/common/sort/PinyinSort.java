/*
 * Adds full-pinyin and pinyin-initials forms of the name, which PinyinSortTextFilter matches
 * search text against.
 */
package cn.com.belterix.clover.common.sort;

import cn.com.belterix.clover.common.listener.NameLabel;

public interface PinyinSort extends NameLabel {

	String getNameQuanPin();
	
	String getPinYinHeadChar();
}
