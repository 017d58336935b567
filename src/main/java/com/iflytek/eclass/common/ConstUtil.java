/*
 * Subject-code helpers: two checks compare a code string against fixed values, and one method
 * builds a lookup from subject code to the subject's Chinese name.
 */
package com.iflytek.eclass.common;

import java.util.HashMap;
import java.util.Map;

public class ConstUtil {
	
	/**
	 * True only for exactly "01", the code the map below names 语文; null gives false because equals
	 * is called on the literal.
	 */
	public static boolean isSubjectChinese(String subject){
		return "01".equals(subject);
	}
	
	/**
	 * Matches only "03", listed below as 英语, with the same null handling.
	 */
	public static boolean isSubjectEnglish(String subject){
		return "03".equals(subject);
	}
	
	
	/**
	 * 学科ID 对应学科名称
	 */
	public static Map<String, String> getSubjectAlphabet(){
		// A fresh map of 28 entries is built on every call, so callers may change it without
		// affecting others. Keys are strings, so "101" and "10" are separate entries with no
		// numeric order.
		Map<String, String> map = new HashMap<String, String>();
		map.put("00", "其他");
		map.put("01", "语文");
		map.put("02", "数学");
		map.put("03", "英语");
		map.put("04", "音乐");
		map.put("05", "物理");
		map.put("06", "化学");
		map.put("07", "品德与生活");
		map.put("08", "历史与社会");
		map.put("09", "美术");
		map.put("10", "品德与社会");
		map.put("101", "综合实践活动");
		map.put("102", "通用技术");
		map.put("103", "思想政治");
		map.put("11", "思想品德");
		map.put("110", "阅读");
		map.put("111", "心理健康教育");
		map.put("113", "体育");
		map.put("12", "历史");
		map.put("121", "技术");
		map.put("125", "综合实践");
		map.put("128", "藏语");
		map.put("13", "生物");
		map.put("14", "地理");
		map.put("16", "汉语");
		map.put("19", "科学");
		map.put("25", "体育与健康");
		map.put("26", "信息技术");
		return map;
	}

	
}
