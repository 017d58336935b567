package cn.com.belterix.chat.bean;

import cn.com.belterix.clover.entity.MsgResult;

import java.util.List;

/**
 * 服务器漫游的聊天记录。
 */
public class ChatListResult extends MsgResult {

	private static final long serialVersionUID = 1L;

	public List<ChatBean> list;
	/** 本次同步时间，下次同步时带上 */
	public long thisSyncTime;

	/** 一条聊天记录 */
	public static class ChatBean {
		/** 消息 id */
		public String msg_id;
		/** 消息体（XmppBean 的 JSON，群消息带群后缀） */
		public String msg;
		/** 发送者 */
		public long fid;
		/** 接收者 */
		public String tid;
		/** 发送者姓名 */
		public String name;
		/** 发送时间（秒） */
		public long scrq;
	}
}
