/*
 * Wraps a list of homework appraisal records. Each HomeworkAppraise turns itself into a system
 * XmppMsg of type JX_HOMEWORK_APPRAISE, whose text names the homework title.
 */
package com.iflytek.message;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.util.DateUtils;

import java.util.List;

/**
 * 作业评价
 */
public class HomeworkAppraiseList {
	/**
	 * May be null or empty; StuSetMode.update checks both cases and converts only the first
	 * element.
	 */
	private List<HomeworkAppraise> result;

	public List<HomeworkAppraise> getResult() {
		return result;
	}

	public void setResult(List<HomeworkAppraise> result) {
		this.result = result;
	}
	
	public static class HomeworkAppraise{
		private String answerContent;
		private int appraise;
		/**
		 * Kept as text; convert parses it with DateUtils.generateDateFrom, so it must be in a
		 * format that helper accepts.
		 */
		private String appraiseTime;
		private long commitId;
		private int fromApp;
		private String homeworkContent;
		private String homeworkTitle;
		private int type;
		
		public String getAnswerContent() {
			return answerContent;
		}
		public void setAnswerContent(String answerContent) {
			this.answerContent = answerContent;
		}
		public int getAppraise() {
			return appraise;
		}
		public void setAppraise(int appraise) {
			this.appraise = appraise;
		}
		public String getAppraiseTime() {
			return appraiseTime;
		}
		public void setAppraiseTime(String appraiseTime) {
			this.appraiseTime = appraiseTime;
		}
		public long getCommitId() {
			return commitId;
		}
		public void setCommitId(long commitId) {
			this.commitId = commitId;
		}
		public int getFromApp() {
			return fromApp;
		}
		public void setFromApp(int fromApp) {
			this.fromApp = fromApp;
		}
		public String getHomeworkContent() {
			return homeworkContent;
		}
		public void setHomeworkContent(String homeworkContent) {
			this.homeworkContent = homeworkContent;
		}
		public String getHomeworkTitle() {
			return homeworkTitle;
		}
		public void setHomeworkTitle(String homeworkTitle) {
			this.homeworkTitle = homeworkTitle;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		
		/**
		 * commitId becomes the message id, and the current account name fills both sender slots.
		 * With title "Unit 1", the text is 提交的《Unit 1》已被批阅; a null title shows as "null" inside
		 * the brackets. Unlike AppraiseBean, the flag argument is always 1, and answerContent,
		 * appraise, fromApp and type never reach the message.
		 */
		public XmppMsg convert() {
			String currentUserName = new ChatUtils().getAccountName();
			XmppMsg xmppMsg = new XmppMsg("" + commitId, currentUserName, null, null,
					"" + currentUserName, "提交的《"+homeworkTitle+"》已被批阅", DateUtils.generateDateFrom(appraiseTime), 0,
					 1, -2, 0);
			xmppMsg.setSys(1);
			xmppMsg.setSysType(SysType.JX_HOMEWORK_APPRAISE.getSysTypeValue());
			return xmppMsg;
		}
	}

}
