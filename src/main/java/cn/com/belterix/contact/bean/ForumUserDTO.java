/*
 * Member of a system group such as a class or grade group, holding uid and name; as a BaseSort, it
 * supplies an uppercase pinyin initial for alphabetic grouping.
 */
package cn.com.belterix.contact.bean;

import java.io.Serializable;

import cn.com.belterix.clover.common.sort.BaseSort;
import cn.com.belterix.util.PinYinUtils;
import cn.com.belterix.util.StringUtils;

/**
 * 系统群（班级、年级群）中的成员，按教师、家长、学生分组。
 */
public class ForumUserDTO implements Serializable, BaseSort {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String name;
	private transient String sortLetters;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	/** 姓名拼音首字母（大写），非字母为 "#" */
	public String getSortLetters() {
		// Cached after the first call; the field is transient, so it is computed again after
		// deserialization.
		if (sortLetters != null) {
			return sortLetters;
		}
		String pinyin = StringUtils.isEmpty(name) ? null : PinYinUtils.getPingYin(name);
		if (StringUtils.isEmpty(pinyin)) {
			sortLetters = "#";
		} else {
			String first = pinyin.substring(0, 1).toUpperCase();
			// Only A-Z initials are kept. For example, a pinyin starting with "li" gives "L",
			// while a leading digit or symbol gives "#". An empty name or empty pinyin also gives
			// "#".
			sortLetters = first.matches("[A-Z]") ? first : "#";
		}
		return sortLetters;
	}
}
