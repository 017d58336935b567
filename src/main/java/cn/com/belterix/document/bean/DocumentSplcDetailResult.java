/*
 * Approval-flow detail response; the detail list is null when the response omitted it.
 */
package cn.com.belterix.document.bean;

import java.util.List;

/**
 * 公文-审批流程详情
 */
public class DocumentSplcDetailResult {
	private List<DocumentSplcDetailModel> spDetailList;

	public List<DocumentSplcDetailModel> getSpDetailList() {
		return spDetailList;
	}
}
