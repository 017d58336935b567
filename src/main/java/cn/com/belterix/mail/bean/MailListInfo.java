/*
 * Mail list response; mailList has no initializer, so it stays null until filled.
 */
package cn.com.belterix.mail.bean;

import java.util.ArrayList;

/**
 * 邮件列表（queryMailList.do）
 */
public class MailListInfo {
	private ArrayList<MailInfo> mailList;

	public ArrayList<MailInfo> getMailList() {
		return mailList;
	}
}
