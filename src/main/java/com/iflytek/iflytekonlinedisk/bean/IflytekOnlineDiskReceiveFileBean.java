/*
 * Describes one received shared file: the receipt, share and circle ids, share type, int
 * timestamps, the receiving user id, a fileInfo string and an optional embedded
 * IflytekOnlineDiskFileBaseBean. toFileRecordWraper flattens both levels into one
 * IflytekFileRecordWraper. It takes the receipt-level fields from this object and the file-level
 * fields from the embedded bean.
 */
package com.iflytek.iflytekonlinedisk.bean;

import java.io.Serializable;

public class IflytekOnlineDiskReceiveFileBean  implements Serializable{
	private String receiveId;
	private String shareId ;
	private String circleId;
	private int  shareType;
	/**
	 * These times are int here, while the embedded base bean keeps its times as long;
	 * toFileRecordWraper passes these int values to the wrapper's time setters.
	 */
	private int createTime ;
	private int updateTime;
	private String userId;
	private String fileId;
	private String fileInfo;
	/**
	 * May be null; toFileRecordWraper then sets only the receipt-level fields.
	 */
	private IflytekOnlineDiskFileBaseBean fileBaseModel;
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
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getFileId() {
		return fileId;
	}
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	public String getFileInfo() {
		return fileInfo;
	}
	public void setFileInfo(String fileInfo) {
		this.fileInfo = fileInfo;
	}
	public IflytekOnlineDiskFileBaseBean getFileBaseModel() {
		return fileBaseModel;
	}
	public void setFileBaseModel(IflytekOnlineDiskFileBaseBean fileBaseModel) {
		this.fileBaseModel = fileBaseModel;
	}
	/**
	 * fileId comes from this object, not from the embedded bean's fid. The user id comes from the
	 * embedded bean's uid, not from this object's userId.
	 */
	public IflytekFileRecordWraper toFileRecordWraper(){
		IflytekFileRecordWraper fileRecordWraper = new IflytekFileRecordWraper();
		fileRecordWraper.setFileId(this.fileId);
		fileRecordWraper.setCreateTime(this.createTime);
		fileRecordWraper.setUpdateTime(this.updateTime);
		fileRecordWraper.setCircleId(this.circleId);
		fileRecordWraper.setReceiveId(this.receiveId);
		fileRecordWraper.setShareId(this.shareId);
		fileRecordWraper.setFileInfo(this.fileInfo);
		// Two levels of null checks. With no fileBaseModel, name, dir, extension, thumbnail,
		// length and URL all stay unset. With a model but no FileEntity, only length and URL stay
		// unset.
		if(fileBaseModel!=null){
			IflytekOnlineDiskFileBaseBean.FileEntity fileEntity = fileBaseModel.getFileEntity();
			if(fileEntity!=null){
				fileRecordWraper.setFileLength(fileEntity.getFileLength());
				fileRecordWraper.setDownLoadUrl(fileEntity.getDownLoadUrl());
			}
			
			fileRecordWraper.setUserId(fileBaseModel.getUid());
			fileRecordWraper.setDir(fileBaseModel.isDir());
			fileRecordWraper.setFileName(fileBaseModel.getFileName());
			fileRecordWraper.setExtension(fileBaseModel.getExtension());
			fileRecordWraper.setThumbPath(fileBaseModel.getThumbPath());
		}
		return fileRecordWraper;
	}
}
