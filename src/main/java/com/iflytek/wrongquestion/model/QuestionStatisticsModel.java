/*
 * Holds class statistics as two lists under one data object. One list has entries per knowledge
 * point, with id, name, full path name and count. The other has entries per student, with id, name
 * and count. The student entries also carry pinyin and first-letter fields that nothing in this
 * class fills, so a caller must set them before sorting or grouping by letter.
 */
package com.iflytek.wrongquestion.model;

import java.util.List;

/**
 * 班级错题统计的返回：按知识点与按学生
 */
public class QuestionStatisticsModel {

	private int code;
	private String message;
	private DataBean data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {

		/**
		 * Either branch may be null when absent; each list sits one level further down, e.g.
		 * getData().getKnowledge().getData().
		 */
		private KnowledgeDataBean knowledge;
		private UserDataBean user;

		public KnowledgeDataBean getKnowledge() {
			return knowledge;
		}

		public void setKnowledge(KnowledgeDataBean knowledge) {
			this.knowledge = knowledge;
		}

		public UserDataBean getUser() {
			return user;
		}

		public void setUser(UserDataBean user) {
			this.user = user;
		}

		public static class KnowledgeDataBean {

			private List<KnowledgeInnerDataBean> data;

			public List<KnowledgeInnerDataBean> getData() {
				return data;
			}

			public void setData(List<KnowledgeInnerDataBean> data) {
				this.data = data;
			}

			public static class KnowledgeInnerDataBean {

				private String id;
				private String name;
				/**
				 * Kept as received; this class does not build it from name or from any parent
				 * entry.
				 */
				private String fullPathName;
				/**
				 * An int, so a missing count reads as 0.
				 */
				private int count;

				public String getId() {
					return id;
				}

				public void setId(String id) {
					this.id = id;
				}

				public String getName() {
					return name;
				}

				public void setName(String name) {
					this.name = name;
				}

				public String getFullPathName() {
					return fullPathName;
				}

				public void setFullPathName(String fullPathName) {
					this.fullPathName = fullPathName;
				}

				public int getCount() {
					return count;
				}

				public void setCount(int count) {
					this.count = count;
				}

			}

		}

		public static class UserDataBean {

			private List<UserInnerDataBean> data;

			public List<UserInnerDataBean> getData() {
				return data;
			}

			public void setData(List<UserInnerDataBean> data) {
				this.data = data;
			}

			public static class UserInnerDataBean {

				private String id;
				private String name;
				private int count;
				/**
				 * Null until a caller sets it; nothing here derives it from name.
				 */
				private String pinyin; // 仅本地使用
				private String firstLetter; // 仅本地使用

				public String getId() {
					return id;
				}

				public void setId(String id) {
					this.id = id;
				}

				public String getName() {
					return name;
				}

				public void setName(String name) {
					this.name = name;
				}

				public int getCount() {
					return count;
				}

				public void setCount(int count) {
					this.count = count;
				}

				public String getPinyin() {
					return pinyin;
				}

				public void setPinyin(String pinyin) {
					this.pinyin = pinyin;
				}

				public String getFirstLetter() {
					return firstLetter;
				}

				public void setFirstLetter(String firstLetter) {
					this.firstLetter = firstLetter;
				}

			}

		}

	}

}
