/*
 * One filter option. id is read-only while name can be replaced, so the displayed label can change
 * while the id stays fixed.
 */
package cn.com.belterix.documentrouting.model;

import java.io.Serializable;

/**
 * 公文流转-筛选项（紧急程度、密级、附件、排序、知会）
 */
public class DocumentRoutingFilterBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
