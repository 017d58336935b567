/*
 * A person or group offered for selection in routing. pinyin supports search, and nodeId is used
 * when sending a document back to a stage. select holds the chosen state, which the group list
 * adapter flips in place.
 */
package cn.com.belterix.documentrouting.model;

import java.io.Serializable;

/**
 * 公文流转-可选择的人员或分组
 */
public class DocumentChoooseSelectGroupBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String pinyin; //名称拼音，用于搜索
	private String nodeId; //环节ID（退回环节时使用）
	private boolean select;

	public DocumentChoooseSelectGroupBean() {
	}

	/**
	 * Convenience constructor for entries built client-side; pinyin and nodeId stay null.
	 */
	public DocumentChoooseSelectGroupBean(String id, String name, boolean select) {
		this.id = id;
		this.name = name;
		this.select = select;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
