package com.iflytek.message;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppMsg;

import java.util.Date;
import java.util.List;

/**
 * 作业通知
 */
public class HomeWorkList {
	/**
	 * May be null or empty. StuSetMode.update checks both before reading the first entry.
	 */
	private List<HomeworkBean> result;

	public List<HomeworkBean> getResult() {
		return result;
	}

	public void setResult(List<HomeworkBean> result) {
		this.result = result;
	}

	public static class HomeworkBean {
		private long id;
		private String title;
		private long createTime;

		/**
		 * Wraps this homework notice as a JX_HOMEWORK system message sent by the current account,
		 * with the homework title as its text. Date reads createTime as epoch milliseconds.
		 */
		public XmppMsg convert() {
			String currentUserName = new ChatUtils().getAccountName();
			XmppMsg msg = new XmppMsg("" + id, currentUserName, null, null,
					"" + currentUserName, title, new Date(createTime), 0,
					1, -2, 0);
			msg.setSys(1);
			msg.setSysType(SysType.JX_HOMEWORK.getSysTypeValue());
			return msg;
		}
	}
}
