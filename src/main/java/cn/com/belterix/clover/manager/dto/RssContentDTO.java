/*
 * Wraps a list of nested RssContent articles, all read-only; getList returns null when unset, so
 * check before iterating.
 */
package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 订阅源的文章列表：{list:[{title, link, image, description}]}
 */
public class RssContentDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<RssContent> list;

	public List<RssContent> getList() {
		return list;
	}

	/**
	 * 一篇文章
	 */
	public static class RssContent implements Serializable {

		/**
		 * The nested class is static, so articles serialize without a reference to an outer DTO.
		 */
		private static final long serialVersionUID = 1L;

		private String title;
		private String link;
		private String image;
		private String description;

		public String getTitle() {
			return title;
		}

		public String getLink() {
			return link;
		}

		public String getImage() {
			return image;
		}

		public String getDescription() {
			return description;
		}
	}
}
