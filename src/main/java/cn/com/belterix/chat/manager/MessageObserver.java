/*
 * Callback for send status changes; objs carries whatever extras were given to notifyObservers,
 * possibly none.
 */
package cn.com.belterix.chat.manager;

import cn.com.belterix.clover.utils.upload.OperatingStatus;

/**
 * 消息发送状态的观察者。
 */
public interface MessageObserver<T> {

	void msgSendStatusChanged(OperatingStatus status, T msg, Object... objs);
}
