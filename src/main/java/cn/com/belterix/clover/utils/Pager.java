/*
 * Holds one page request: the records per page and the current page number are fixed at
 * construction, while the page's items stay null until setContent supplies them.
 */
package cn.com.belterix.clover.utils;

import java.util.List;

/**
 * 分页：每页条数、当前页（从 1 开始）和本页内容。
 */
public class Pager<T> {

	private int recordsNumber;
	private int currentPage;
	private List<T> content;

	/**
	 * @param recordsNumber 每页条数
	 * @param currentPage 当前页
	 */
	public Pager(int recordsNumber, int currentPage) {
		this.recordsNumber = recordsNumber;
		this.currentPage = currentPage;
	}

	public int getRecordsNumber() {
		return recordsNumber;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public List<T> getContent() {
		return content;
	}

	public void setContent(List<T> content) {
		this.content = content;
	}
}
