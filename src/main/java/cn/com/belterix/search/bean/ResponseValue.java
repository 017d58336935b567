/*
 * Pairs the full result list with a shorter preview list. Both are fixed at construction; only the
 * page number can change afterwards.
 */
package cn.com.belterix.search.bean;

import java.util.List;

/**
 * 一次本地搜索的结果：完整列表、预览用的短列表，以及分页搜索的页码。
 */
public class ResponseValue {
	private List<? extends SearchResult> originalList;
	private List<? extends SearchResult> shortList;
	/**
	 * Not set by the constructor, so it stays 0 until setPage is called.
	 */
	private int page;

	public ResponseValue(List<? extends SearchResult> originalList, List<? extends SearchResult> shortList) {
		this.originalList = originalList;
		this.shortList = shortList;
	}

	public List<? extends SearchResult> getOriginalList() {
		return originalList;
	}

	public List<? extends SearchResult> getShortList() {
		return shortList;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
