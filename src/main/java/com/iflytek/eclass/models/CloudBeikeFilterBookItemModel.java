/*
 * Mirrors a textbook list response: a code and a message wrap a DataBean whose books list pairs
 * each book code with a display name. None of these types is Serializable, and they hold no
 * selection state, unlike CloudBeikeFilterItemModel.
 */
package com.iflytek.eclass.models;

import java.util.List;

/**
 * 备课教材列表的返回
 */
public class CloudBeikeFilterBookItemModel {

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
		 * Null until set, so a missing list and an empty list look different to callers.
		 */
		private List<BooksBean> books;

		public List<BooksBean> getBooks() {
			return books;
		}

		public void setBooks(List<BooksBean> books) {
			this.books = books;
		}

		public static class BooksBean {

			private String bookcode;
			private String name;

			public String getBookcode() {
				return bookcode;
			}

			public void setBookcode(String bookcode) {
				this.bookcode = bookcode;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

		}

	}

}
