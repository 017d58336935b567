/*
 * Holds a list of received disk file entries and a total: total is a separate int, so it need not
 * equal receiveList's size, and receiveList stays null until set.
 */
package com.iflytek.iflytekonlinedisk.bean;

import java.util.List;

/**
 * 网盘收到的文件列表数据
 */
public class IflytekOnlineDiskReceiveFileListData {

	private int total;
	private List<IflytekOnlineDiskReceiveFileBean> receiveList;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<IflytekOnlineDiskReceiveFileBean> getReceiveList() {
		return receiveList;
	}

	public void setReceiveList(List<IflytekOnlineDiskReceiveFileBean> receiveList) {
		this.receiveList = receiveList;
	}

}
