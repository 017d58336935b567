/*
 * Holds a list of tags, each with an id, a name, a string type and a selected flag. The flag
 * starts false and changes only through its setter. The list sits directly under data, with no
 * wrapping object, unlike several other response classes here.
 */
package com.iflytek.wrongquestion.model;

import java.util.List;

/**
 * 错题标签列表的返回
 */
public class WrongTagModel {

	private int code;
	private String message;
	private List<DataBean> data;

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

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	public static class DataBean {

		private String id;
		private String name;
		/**
		 * Null when absent, which a comparison with "1" treats as not a system tag.
		 */
		private String type; // "1" 为系统标签
		private boolean selected; // 仅本地使用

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

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

	}

}
