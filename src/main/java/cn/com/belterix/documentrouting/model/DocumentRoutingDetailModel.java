/*
 * Immutable title/content pair, one per row in the detail adapter; both values are fixed at
 * construction.
 */
package cn.com.belterix.documentrouting.model;

/**
 * 公文流转-详情中的一行：字段名称与内容
 */
public class DocumentRoutingDetailModel {
	private String title;
	private String content;

	public DocumentRoutingDetailModel(String title, String content) {
		this.title = title;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
