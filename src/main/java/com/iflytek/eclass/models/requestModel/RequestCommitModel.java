/*
 * Holds one homework submission request as a plain bean: feedback, answer text, an attachment list
 * and a source-app code.
 */
package com.iflytek.eclass.models.requestModel;

import java.util.ArrayList;

public class RequestCommitModel {
	/**
	 * Has no initializer, so feedback is null until setFeedback runs, while content and
	 * attachInfoList start as an empty string and an empty list.
	 */
	private FeedBackModel feedback; // 作业评价
	private String content = "";		// 作业附加信息，对应作业提交界面的评语框，也就是主观题的作答
	private ArrayList<AttachInfoModel> attachInfoList = new ArrayList<AttachInfoModel>(); // 作业提交附件，包含语音和图片
	private int fromApp;
	public FeedBackModel getFeedback() {
		return feedback;
	}
	public void setFeedback(FeedBackModel feedback) {
		this.feedback = feedback;
	}
	public ArrayList<AttachInfoModel> getAttachInfoList() {
		return attachInfoList;
	}
	public void setAttachInfoList(ArrayList<AttachInfoModel> attachInfoList) {
		this.attachInfoList = attachInfoList;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getFromApp() {
		return fromApp;
	}
	public void setFromApp(int fromApp) {
		this.fromApp = fromApp;
	}
	
	
}
