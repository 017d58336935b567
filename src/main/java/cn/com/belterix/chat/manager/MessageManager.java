/*
 * Generic contract for outgoing chat messages. Messages wait in a blocking queue for a sender task
 * and are held in lists before queuing and after completion. Each status change is passed to the
 * registered observers along with optional extra values.
 */
package cn.com.belterix.chat.manager;

import cn.com.belterix.clover.utils.upload.OperatingStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

/**
 * 聊天消息发送管理：把消息交给发送服务，并把发送状态通知给观察者。
 * @param <T> 消息类型
 */
public interface MessageManager<T> {

	/** 发送一条消息 */
	void sendMessage(T msg);

	/** 批量发送 */
	void sendMessages(ArrayList<T> msgs);

	/** 待发送队列，发送任务从中取消息 */
	BlockingQueue<T> getSendMsgQueue();

	/** 已发送完成的消息 */
	List<T> getCompletedSendMsgs();

	/** 入队前暂存的消息 */
	List<T> getSendMsgList();

	void registerMessageObserver(MessageObserver<T> observer);

	void deregisterMessageObserver(MessageObserver<T> observer);

	/** 通知发送状态变化，extras 如上传进度 */
	void notifyObservers(OperatingStatus status, T message, Object... extras);

	MessageProvider<T> getMessageProvider();

	boolean receiveMesage();
}
