/*
 * Storage contract for the three message collections that MessageManager also exposes under the
 * same names.
 */
package cn.com.belterix.chat.manager;

import java.util.List;
import java.util.concurrent.BlockingQueue;

/**
 * 保存待发送与已发送的消息。
 */
public interface MessageProvider<T> {

	BlockingQueue<T> getSendMsgQueue();

	List<T> getCompletedSendMsgs();

	List<T> getSendMsgList();
}
