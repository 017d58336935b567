/*
 * Mutable holder that lets header rows and RemoteJob transfer rows share one list; no type values
 * are defined here, and fileBean stays null unless set.
 */
package cn.com.belterix.onlinedisk.bean;

import cn.com.belterix.clover.utils.remote.RemoteJob;

/**
 * 传输列表的一行：type为行类型（标题或传输任务），fileBean为传输任务
 */
public class OnlinediskTransListResult {
	private int type;
	private RemoteJob fileBean;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public RemoteJob getFileBean() {
		return fileBean;
	}

	public void setFileBean(RemoteJob fileBean) {
		this.fileBean = fileBean;
	}
}
