/*
 * Holds one splash image record: a start time and end time, the image URL, a size string and a
 * local file path. It also holds the database id that SplashInfoDao fills in after insert.
 */
package com.iflytek.eclass.db;

/**
 * 启动页图片信息与本地图片路径。
 */
public class SplashInfo {

	private Long id;
	/**
	 * startTime and endTime are primitives that default to 0, and they map to NOT NULL columns.
	 */
	private long startTime;
	private long endTime;
	private String url;
	private String size;
	private String path;

	public SplashInfo() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}


}
