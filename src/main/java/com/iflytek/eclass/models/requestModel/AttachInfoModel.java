/*
 * Describes one attachment for a request: two int type codes, a duration, an attachment index and
 * a question index, all set by the single constructor. The file name is set only afterwards,
 * through its setter.
 */
package com.iflytek.eclass.models.requestModel;

public class AttachInfoModel {
	private int type;
	private int homeworkAttachType;
	private long duration; 	//录音时长,单位毫秒
	private int index;
	private int questionIndex;
	/**
	 * Not a constructor argument, so it stays null until setFileName is called.
	 */
	private String fileName;

	public AttachInfoModel(int type, int homeworkAttachType, long duration, int index, int questionIndex) {
		this.type = type;
		this.homeworkAttachType = homeworkAttachType;
		this.duration = duration;
		this.index = index;
		this.questionIndex = questionIndex;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getHomeworkAttachType() {
		return homeworkAttachType;
	}

	/**
	 * The parameter is named attachType, but it writes homeworkAttachType.
	 */
	public void setHomeworkAttachType(int attachType) {
		homeworkAttachType = attachType;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getQuestionIndex() {
		return questionIndex;
	}

	public void setQuestionIndex(int questionIndex) {
		this.questionIndex = questionIndex;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
