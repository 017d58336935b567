/*
 * Holds a list of disk file entries and a total: total is a separate int, so it need not match
 * fileList's size, and fileList stays null until set.
 */
package com.iflytek.iflytekonlinedisk.bean;

import java.util.List;

/**
 * 网盘文件列表数据
 */
public class IflytekOnlineDiskFileListData {

	private int total;
	private List<IflytekOnlineDiskFileBaseBean> fileList;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<IflytekOnlineDiskFileBaseBean> getFileList() {
		return fileList;
	}

	public void setFileList(List<IflytekOnlineDiskFileBaseBean> fileList) {
		this.fileList = fileList;
	}

}
