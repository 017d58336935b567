/*
 * Choices for the suggestion form, with the same shape as the feedback bean: options and types
 * lists of id/value items with a local select flag. OptionsBean and TypesBean here are separate
 * nested classes, so items from the two beans are not interchangeable.
 */
package cn.com.belterix.question_suggest.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 问题反馈和意见建议  - 意见建议的选项和类型
 */
@SuppressWarnings("serial")
public class QSSuggestBean implements Serializable {

	/**
	 * Neither list is initialized here, so either may be null.
	 */
	private List<OptionsBean> options;
	private List<TypesBean> types;

	public List<OptionsBean> getOptions() {
		return options;
	}

	public List<TypesBean> getTypes() {
		return types;
	}

	/**
	 * 选项
	 */
	public static class OptionsBean implements Serializable {
		private String id;
		private String value;
		/** 本地：是否选中 */
		private boolean select;

		public String getId() {
			return id;
		}

		public String getValue() {
			return value;
		}

		public boolean isSelect() {
			return select;
		}

		public void setSelect(boolean select) {
			this.select = select;
		}
	}

	/**
	 * 类型
	 */
	public static class TypesBean implements Serializable {
		private String id;
		private String value;
		/** 本地：是否选中 */
		private boolean select;

		public String getId() {
			return id;
		}

		public String getValue() {
			return value;
		}

		public boolean isSelect() {
			return select;
		}

		public void setSelect(boolean select) {
			this.select = select;
		}
	}
}
