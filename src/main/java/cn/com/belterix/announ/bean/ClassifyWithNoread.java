/*
 * Serializable pairing of the category tree with a map of unread counts keyed by category id.
 */
package cn.com.belterix.announ.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 栏目树与各栏目的未读数（栏目 id → 未读数）。
 */
public class ClassifyWithNoread implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<AnnouncementClassify> treeNode;
	/**
	 * Counts are held as strings and need parsing before any arithmetic. An id that is absent from
	 * the map gives null.
	 */
	private Map<String, String> notReadMap;

	public List<AnnouncementClassify> getTreeNode() {
		return treeNode;
	}

	public void setTreeNode(List<AnnouncementClassify> treeNode) {
		this.treeNode = treeNode;
	}

	public Map<String, String> getNotReadMap() {
		return notReadMap;
	}

	public void setNotReadMap(Map<String, String> notReadMap) {
		this.notReadMap = notReadMap;
	}

}
