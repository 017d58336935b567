/*
 * One page of routed documents. totalCount is the full count and does not depend on this page's
 * size.
 */
package cn.com.belterix.documentrouting.model;

import java.util.List;

/**
 * 公文流转-列表返回数据
 */
public class DocumentRoutingListBean {
	private int totalCount; //总条数
	private List<DocumentRoutingBean> data;

	public int getTotalCount() {
		return totalCount;
	}

	public List<DocumentRoutingBean> getData() {
		return data;
	}
}
