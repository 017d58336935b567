/*
 * Turns one appraisal record into a system XmppMsg of type JX_APPRAISE.
 */
package com.iflytek.message;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppMsg;

import java.util.Date;

/**
 * 评价实体类
 */
public class AppraiseBean {
	private long id;
	private String content;
	private long createTime;
	private boolean hasNewComment;

	/**
	 * The id becomes the message id string, and createTime is read as epoch milliseconds by
	 * Date(long). hasNewComment maps to 1 when true and 0 when false.
	 */
	public XmppMsg convert() {
		String currentUserName = new ChatUtils().getAccountName();
		XmppMsg msg = new XmppMsg("" + id, currentUserName, null, null,
				"" + currentUserName, content, new Date(createTime), 0,
				hasNewComment ? 1 : 0, -2, 0);
		msg.setSys(1);
		msg.setSysType(SysType.JX_APPRAISE.getSysTypeValue());
		return msg;
	}
}
