/*
 * Serializable pair of a HomeWorkAnswerInfo list and one AvgFeedbackModel; both start null,
 * setters store references as given, and their contents must be Serializable for serialization to
 * succeed.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;
import java.util.ArrayList;

public class AnalysisHomeworkModelTransfer implements Serializable {

	private ArrayList<HomeWorkAnswerInfo> answerInfoList;
	private AvgFeedbackModel avgFeedback;
	public ArrayList<HomeWorkAnswerInfo> getAnswerInfoList() {
		return answerInfoList;
	}
	public void setAnswerInfoList(ArrayList<HomeWorkAnswerInfo> answerInfoList) {
		this.answerInfoList = answerInfoList;
	}
	public AvgFeedbackModel getAvgFeedback() {
		return avgFeedback;
	}
	public void setAvgFeedback(AvgFeedbackModel avgFeedback) {
		this.avgFeedback = avgFeedback;
	}
	
	
}
