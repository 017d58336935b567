/*
 * Admin or member of an ordinary group, holding uid and name; as a BaseSort, it supplies an
 * uppercase pinyin initial for alphabetic grouping.
 */
package cn.com.belterix.contact.bean;

import java.io.Serializable;

import cn.com.belterix.clover.common.sort.BaseSort;
import cn.com.belterix.util.PinYinUtils;
import cn.com.belterix.util.StringUtils;

/**
 * 普通群的管理员或普通成员。
 */
public class ForumAdminDTO implements Serializable, BaseSort {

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
			// Only A-Z initials are kept. For example, a pinyin starting with "zhang" gives "Z",
			// while a leading digit or symbol gives "#". An empty name or empty pinyin also gives
			// "#".
			sortLetters = first.matches("[A-Z]") ? first : "#";
		}
		return sortLetters;
	}
}
