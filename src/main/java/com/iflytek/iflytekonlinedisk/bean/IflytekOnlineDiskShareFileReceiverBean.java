/*
 * Serializable data holder for one receiver of a share: receipt, share and circle ids, share type,
 * int create and update times, and the receiver's name with a pinyin form. It has only getters and
 * setters, with no conversion or checks.
 */
package com.iflytek.iflytekonlinedisk.bean;

import java.io.Serializable;

public class IflytekOnlineDiskShareFileReceiverBean  implements Serializable{
	private String receiveId;
	private String shareId ;
	private String circleId;
	private int  shareType;
	private int createTime ;
	private int updateTime;
	
	private String receiverName;
	
	/**
	 * Kept apart from receiverName; setting the name does not update this field, so callers must
	 * set both.
	 */
	private String receiverNamePinyin;
	
	public String getReceiverName() {
		return receiverName;
	}
	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}
	public String getReceiveId() {
		return receiveId;
	}
	public void setReceiveId(String receiveId) {
		this.receiveId = receiveId;
	}
	public String getShareId() {
		return shareId;
	}
	public void setShareId(String shareId) {
		this.shareId = shareId;
	}
	public String getCircleId() {
		return circleId;
	}
	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}
	public int getShareType() {
		return shareType;
	}
	public void setShareType(int shareType) {
		this.shareType = shareType;
	}
	public int getCreateTime() {
		return createTime;
	}
	public void setCreateTime(int createTime) {
		this.createTime = createTime;
	}
	public int getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(int updateTime) {
		this.updateTime = updateTime;
	}
	public String getReceiverNamePinyin() {
		return receiverNamePinyin;
	}
	public void setReceiverNamePinyin(String receiverNamePinyin) {
		this.receiverNamePinyin = receiverNamePinyin;
	}
}
