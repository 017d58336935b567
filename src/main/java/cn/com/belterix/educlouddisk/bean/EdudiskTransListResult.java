/*
 * Both fields are mutable and default to 0 and null. A new row therefore counts as an in-progress
 * title with no job until setType and setFileBean are called.
 */
package cn.com.belterix.educlouddisk.bean;

import cn.com.belterix.clover.utils.remote.RemoteJob;

/**
 * 传输列表的一行：type为行类型（0进行中标题、1进行中任务、2已完成标题、3已完成任务），fileBean为传输任务
 */
public class EdudiskTransListResult {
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
