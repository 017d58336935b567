/*
 * One category of search results: a list of routed documents, null if the response omitted it.
 */
package cn.com.belterix.documentrouting.model;

import java.io.Serializable;
import java.util.List;

/**
 * 公文流转-搜索结果中的一类列表
 */
public class DocumentRoutingSearchItemModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<DocumentRoutingBean> data;

	public List<DocumentRoutingBean> getData() {
		return data;
	}
}
