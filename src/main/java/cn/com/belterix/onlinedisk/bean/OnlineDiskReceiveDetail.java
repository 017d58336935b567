/*
 * Details of a received file: the sharer's remark and the people it was shared with; the list may
 * be null.
 */
package cn.com.belterix.onlinedisk.bean;

import java.util.List;

/**
 * 收到的文件详情
 */
public class OnlineDiskReceiveDetail {
	private String remark; //分享备注
	private List<OnlineDiskReceiverInfo> receivePersonList; //接收人

	public String getRemark() {
		return remark;
	}

	public List<OnlineDiskReceiverInfo> getReceivePersonList() {
		return receivePersonList;
	}
}
