package cn.com.belterix.chat.bean;

import cn.com.belterix.clover.entity.MsgResult;

/**
 * 会话置顶/取消置顶的返回，chatTopId 为置顶记录 id（取消置顶时用）。
 */
public class TopNewsResult extends MsgResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Zero when never set. Keep the returned value, because a later unpin request names the pin by
	 * it.
	 */
	private long chatTopId;

	public long getChatTopId() {
		return chatTopId;
	}

	public void setChatTopId(long chatTopId) {
		this.chatTopId = chatTopId;
	}
}
