/*
 * Serializable read statistics: two counts, plus a map from unit to unread names whose order is
 * given separately by keyList.
 */
package cn.com.belterix.announ.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 公告阅读统计：已读/未读人数，以及按单位（keyList 中的顺序）列出的未读人员。
 */
public class AnnouncementStatistics implements Serializable {

	private static final long serialVersionUID = 1L;

	private int readCount;
	private int notreadCount;
	private List<String> keyList;
	/**
	 * The Map type promises no iteration order, so a display should walk keyList and look each key
	 * up here. A key missing from the map yields null.
	 */
	private Map<String, List<String>> gyMap;

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public int getNotreadCount() {
		return notreadCount;
	}

	public void setNotreadCount(int notreadCount) {
		this.notreadCount = notreadCount;
	}

	public List<String> getKeyList() {
		return keyList;
	}

	public void setKeyList(List<String> keyList) {
		this.keyList = keyList;
	}

	public Map<String, List<String>> getGyMap() {
		return gyMap;
	}

	public void setGyMap(Map<String, List<String>> gyMap) {
		this.gyMap = gyMap;
	}

}
