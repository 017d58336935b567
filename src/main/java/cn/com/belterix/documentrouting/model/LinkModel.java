/*
 * One routing stage, with its id, its name, the people and groups selectable under it, and a
 * select flag for the chosen stage. All four fields have setters as well as getters.
 */
package cn.com.belterix.documentrouting.model;

import java.io.Serializable;

/**
 * 公文流转-环节
 */
public class LinkModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String categoryId; //环节ID
	private String categoryName; //环节名称
	/**
	 * May be null until set, so check it before reading its members.
	 */
	private DocumentChoooseSelectDataBean categoryData; //环节下可选的人员和分组
	private boolean select;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public DocumentChoooseSelectDataBean getCategoryData() {
		return categoryData;
	}

	public void setCategoryData(DocumentChoooseSelectDataBean categoryData) {
		this.categoryData = categoryData;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
