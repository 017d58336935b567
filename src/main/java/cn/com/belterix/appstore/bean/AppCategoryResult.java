/*
 * Response that adds a category list to the common MsgResult fields. Both the list and each
 * Category are read-only, with getters and no setters.
 */
package cn.com.belterix.appstore.bean;

import cn.com.belterix.clover.entity.MsgResult;

import java.util.List;

/**
 * 应用商店的应用分类列表。
 */
public class AppCategoryResult extends MsgResult {

	private static final long serialVersionUID = 1L;

	private List<Category> list;

	public List<Category> getList() {
		return list;
	}

	/** 应用分类 */
	public static class Category {
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
