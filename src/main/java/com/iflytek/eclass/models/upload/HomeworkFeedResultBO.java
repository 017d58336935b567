/*
 * Holds the homework-submission reply as public fields: a status code, a status message and a
 * result object that getResult returns.
 */
package com.iflytek.eclass.models.upload;

/**
 * 作业提交的返回
 */
public class HomeworkFeedResultBO {


	public int statusCode;
	public String statusMsg;
	public HomeworkResultBO result;

	public HomeworkResultBO getResult() {
		return result;
	}
}
