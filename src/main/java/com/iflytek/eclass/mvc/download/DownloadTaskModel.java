/*
 * Immutable, serializable download task holding an int id, a source url and a save path, all fixed
 * by the constructor; Serializable is what lets it travel as an Intent extra.
 */
package com.iflytek.eclass.mvc.download;

import java.io.Serializable;

/**
 * 下载任务：任务 id、下载地址与保存路径，经 Intent 传给 DownloadService。
 */
public class DownloadTaskModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int taskId;
	private String url;
	private String path;

	public DownloadTaskModel(int taskId, String url, String path) {
		this.taskId = taskId;
		this.url = url;
		this.path = path;
	}

	public int getTaskId() {
		return taskId;
	}

	public String getUrl() {
		return url;
	}

	public String getPath() {
		return path;
	}
}
