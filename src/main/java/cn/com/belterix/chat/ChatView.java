package cn.com.belterix.chat;

/**
 * 聊天界面，供 ChatPresider 在同步完聊天记录后刷新。
 */
public interface ChatView {

	/** 重新加载消息列表 */
	void reloadList();
}
