/*
 * Gson target for the latest-backlog response; each entry becomes an XmppMsg for the local chat
 * store.
 */
package cn.com.belterix.todo;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.lechat.core.model.XmppMsgController;

import java.util.Date;
import java.util.List;

class WebAppList extends MsgResult {

	List<WebAppBean> list;

	static class WebAppBean {

		String webAppId, appName, icon, comment;

		int sum;

		long scrq;

		/**
		 * Each call also adds sum to the shared msgCounter, so converting the same bean twice
		 * counts it twice. scrq is taken as seconds and turned into milliseconds for the Date.
		 */
		XmppMsg convert() {
			ChatUtils chatUtils = new ChatUtils();
			String fromJid = chatUtils.getAccountName();
			XmppMsg msg = new XmppMsg(webAppId, fromJid, null,
					null, "" + webAppId, comment, new Date(scrq * 1000),
					0, sum, -2, 99);
			msg.setUserName(appName);
			msg.setExtras(icon);
			XmppMsgController.msgCounter.addAndGet(sum);
			return msg;
		}
	}

}
