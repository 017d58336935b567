/*
 * Wraps PinYinUtils.getPingYin for pinyin conversion, returning an empty string instead of passing
 * null on.
 */
package com.iflytek.eclass.utilities;

import com.tools.PinYinUtils;

/**
 * 汉字转拼音，用于按拼音排序和按首字母分组。
 */
public class HanZiParser {

	/**
	 * 返回文本的全拼（非汉字字符原样保留），null 返回空串。
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		return PinYinUtils.getPingYin(chs);
	}
}
