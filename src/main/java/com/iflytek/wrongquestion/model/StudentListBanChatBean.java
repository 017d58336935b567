/*
 * Holds one class's roster and sorts it in place by initial. Each student gets an uppercase
 * initial from the pinyin of their name, or "#" when there is none. sortSelf orders the letters A
 * to Z, with "#" last. Only getters exist, so the fields are filled from outside this class.
 */
package com.iflytek.wrongquestion.model;

import com.tools.PinYinUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 一个班级的学生名单（用于设置禁言）。
 */
public class StudentListBanChatBean {

	private String classId;
	private String className;
	private List<ConnectorBean> connector;

	public String getClassId() {
		return classId;
	}

	public String getClassName() {
		return className;
	}

	public List<ConnectorBean> getConnector() {
		return connector;
	}

	/**
	 * 按姓名拼音首字母排序；首字母不是字母的排在最后（"#"）。
	 */
	public void sortSelf() {
		if (connector == null) {
			return;
		}
		// Recomputed here rather than read from the cache, so a name changed since the last call
		// sorts by its new initial.
		for (ConnectorBean bean : connector) {
			bean.initSortLetters();
		}
		Collections.sort(connector, new Comparator<ConnectorBean>() {
			@Override
			public int compare(ConnectorBean a, ConnectorBean b) {
				if ("#".equals(a.getSortLetters()) && !"#".equals(b.getSortLetters())) {
					return 1;
				}
				if (!"#".equals(a.getSortLetters()) && "#".equals(b.getSortLetters())) {
					return -1;
				}
				// Both are single letters or both "#". Students with the same initial keep their
				// input order because Collections.sort is stable.
				return a.getSortLetters().compareTo(b.getSortLetters());
			}
		});
	}

	/**
	 * 班级中的一名学生。
	 */
	public static class ConnectorBean {
		private String userId;
		private String userName;
		private String userAvatar;
		/**
		 * Transient, so serializers that honor the modifier skip it; getSortLetters rebuilds it on
		 * demand.
		 */
		private transient String sortLetters;

		public String getUserId() {
			return userId;
		}

		public String getUserName() {
			return userName;
		}

		public String getUserAvatar() {
			return userAvatar;
		}

		/**
		 * 排序用的首字母（大写），非字母为 "#"。
		 */
		public String getSortLetters() {
			if (sortLetters == null) {
				initSortLetters();
			}
			return sortLetters;
		}

		void initSortLetters() {
			// Example: a name whose pinyin is "wang" gives "W". A null name, a null or empty
			// pinyin, or an initial outside A-Z such as a digit gives "#".
			String pinyin = userName == null ? "" : PinYinUtils.getPingYin(userName);
			String letter = pinyin == null || pinyin.length() == 0 ? "#" : pinyin.substring(0, 1).toUpperCase();
			sortLetters = letter.matches("[A-Z]") ? letter : "#";
		}
	}
}
