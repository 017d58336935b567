/*
 * Immutable section header in search results. flag identifies the section, and pageType goes with
 * it when a result in that section opens its detail page.
 */
package cn.com.belterix.documentrouting.model;

/**
 * 公文流转-搜索结果分组标题
 */
public class DocumentRoutingSearchTitleBean {
	private int flag; //分组类型
	private int pageType; //打开详情时的页面类型
	private String title;

	public DocumentRoutingSearchTitleBean(int flag, int pageType, String title) {
		this.flag = flag;
		this.pageType = pageType;
		this.title = title;
	}

	public int getFlag() {
		return flag;
	}

	public int getPageType() {
		return pageType;
	}

	public String getTitle() {
		return title;
	}
}
