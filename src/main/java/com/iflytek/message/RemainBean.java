package com.iflytek.message;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppMsg;

import java.util.Date;

/**
 * 课堂提醒
 */
public class RemainBean {
	private long id;
	private String content;
	private long createTime;

	/**
	 * Wraps this reminder as a JX_REMIND system message sent by the current account. Date reads
	 * createTime as epoch milliseconds.
	 */
	public XmppMsg convert() {
		String currentUserName = new ChatUtils().getAccountName();
		XmppMsg msg = new XmppMsg("" + id, currentUserName, null, null,
				"" + currentUserName, content, new Date(createTime), 0,
				1, -2, 0);
		msg.setSys(1);
		msg.setSysType(SysType.JX_REMIND.getSysTypeValue());
		return msg;
	}
}
