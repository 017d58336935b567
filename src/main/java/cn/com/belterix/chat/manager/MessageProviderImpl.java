/*
 * Keeps chat messages in memory only, so queued and completed messages are lost with the process.
 */
package cn.com.belterix.chat.manager;

import cn.com.belterix.chat.bean.XmppMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 内存中的消息队列与列表。
 */
public class MessageProviderImpl implements MessageProvider<XmppMsg> {

	/**
	 * Unbounded, so offering messages never blocks; take waits until a message arrives.
	 */
	private final BlockingQueue<XmppMsg> sendQueue = new LinkedBlockingQueue<XmppMsg>();

	/**
	 * Synchronized wrapper: single calls are thread-safe, but iteration must hold the list's own
	 * lock.
	 */
	private final List<XmppMsg> completedMsgs = Collections.synchronizedList(new ArrayList<XmppMsg>());

	/**
	 * Plain ArrayList with no synchronization; callers that share it across threads must lock
	 * around it.
	 */
	private final List<XmppMsg> sendList = new ArrayList<XmppMsg>();

	@Override
	public BlockingQueue<XmppMsg> getSendMsgQueue() {
		return sendQueue;
	}

	@Override
	public List<XmppMsg> getCompletedSendMsgs() {
		return completedMsgs;
	}

	@Override
	public List<XmppMsg> getSendMsgList() {
		return sendList;
	}
}
