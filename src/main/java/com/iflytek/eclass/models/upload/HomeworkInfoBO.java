/*
 * Carries the data for one homework post: upload and local file lists, attachment and homework
 * type codes, the error rate as text, a string parameter map, attachment detail models and a
 * title. The full constructor fills all eight fields, while the shorter one leaves both file lists
 * null until their setters are called. Every getter returns the stored reference itself, so the
 * caller and this object share the same lists and map.
 */
package com.iflytek.eclass.models.upload;

import com.iflytek.eclass.models.FeedAttachmentModel;

import java.util.List;
import java.util.Map;

public class HomeworkInfoBO {

	/**
	 * Null when the object comes from the shorter constructor, until setAttachmentUploadInfos is
	 * called.
	 */
	private List<UploadFileInfos> attachmentUploadInfos;

	/**
	 * Also left null by the shorter constructor, so a reader must check for null before iterating.
	 */
	private List<LocalFileInfo> atttachmentInfos;

	/**
	 * A plain int code, stored as given without any range check by either constructor or the
	 * setter.
	 */
	private int attachmentType;

	private int homeworkType;

	private String errorRate;// 错题率

	/**
	 * Held by reference, so changes made to the map by whoever passed it in show up here too.
	 */
	private Map<String, String> params;

	private List<FeedAttachmentModel> attachmentDetailInfos; // 附件数据

	private String homeworkTitle;

	public HomeworkInfoBO(List<UploadFileInfos> attachmentUploadInfos, List<LocalFileInfo> atttachmentInfos,
			int attachmentType, int homeworkType, String errorRate, Map<String, String> params, List<FeedAttachmentModel> attachmentDetailInfos, String homeworkTitle) {
		this.attachmentUploadInfos = attachmentUploadInfos;
		this.atttachmentInfos = atttachmentInfos;
		this.attachmentType = attachmentType;
		this.homeworkType = homeworkType;
		this.errorRate = errorRate;
		this.params = params;
		this.attachmentDetailInfos = attachmentDetailInfos;
		this.homeworkTitle = homeworkTitle;
	}

	/**
	 * Sets six of the eight fields and skips attachmentUploadInfos and atttachmentInfos, which
	 * stay null.
	 */
	public HomeworkInfoBO(int attachmentType, int homeworkType, String errorRate, Map<String, String> params,  List<FeedAttachmentModel> attachmentDetailInfos, String homeworkTitle) {
		this.attachmentType = attachmentType;
		this.homeworkType = homeworkType;
		this.errorRate = errorRate;
		this.params = params;
		this.attachmentDetailInfos = attachmentDetailInfos;
		this.homeworkTitle = homeworkTitle;
	}

	public List<UploadFileInfos> getAttachmentUploadInfos() {
		return attachmentUploadInfos;
	}

	public void setAttachmentUploadInfos(List<UploadFileInfos> attachmentUploadInfos) {
		this.attachmentUploadInfos = attachmentUploadInfos;
	}

	public List<LocalFileInfo> getAtttachmentInfos() {
		return atttachmentInfos;
	}

	public void setAtttachmentInfos(List<LocalFileInfo> atttachmentInfos) {
		this.atttachmentInfos = atttachmentInfos;
	}

	public int getAttachmentType() {
		return attachmentType;
	}

	public void setAttachmentType(int attachmentType) {
		this.attachmentType = attachmentType;
	}

	public int getHomeworkType() {
		return homeworkType;
	}

	public void setHomeworkType(int homeworkType) {
		this.homeworkType = homeworkType;
	}

	public String getErrorRate() {
		return errorRate;
	}

	public void setErrorRate(String errorRate) {
		this.errorRate = errorRate;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public List<FeedAttachmentModel> getAttachmentDetailInfos() {
		return attachmentDetailInfos;
	}

	public void setAttachmentDetailInfos(List<FeedAttachmentModel> attachmentDetailInfos) {
		this.attachmentDetailInfos = attachmentDetailInfos;
	}

	public String getHomeworkTitle() {
		return homeworkTitle;
	}

	public void setHomeworkTitle(String homeworkTitle) {
		this.homeworkTitle = homeworkTitle;
	}
}
