/*
 * Holds one folder name and its count, with getters only.
 */
package cn.com.belterix.mail.bean;

/**
 * 邮箱未读数（statAllEmails.do）：inbox、groupbox为未读数，draftbox为草稿数
 */
public class FolderUnread {
	private String folder; //邮箱
	private int count; //数量

	public String getFolder() {
		return folder;
	}

	public int getCount() {
		return count;
	}
}
