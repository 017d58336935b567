/*
 * One page of documents for a list view. totalCount is the server's overall count and is separate
 * from the size of data.
 */
package cn.com.belterix.document.bean;

import java.util.List;

/**
 * 公文-待办/已办/来文列表
 */
public class DocumentListResult {
	private int totalCount;
	private List<DocumentModel> data;

	public int getTotalCount() {
		return totalCount;
	}

	public List<DocumentModel> getData() {
		return data;
	}
}
