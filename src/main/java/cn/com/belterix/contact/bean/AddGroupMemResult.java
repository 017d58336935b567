/*
 * Server response to a group membership change, extending MsgResult with the operation time in
 * seconds.
 */
package cn.com.belterix.contact.bean;

import cn.com.belterix.clover.entity.MsgResult;

/**
 * 群成员添加/移除的返回，dateline 为操作时间（秒），用于生成群系统消息。
 */
public class AddGroupMemResult extends MsgResult {

	private static final long serialVersionUID = 1L;

	private long dateline;

	public long getDateline() {
		return dateline;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

}
