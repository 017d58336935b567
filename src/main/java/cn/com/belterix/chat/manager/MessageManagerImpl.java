/*
 * Implements MessageManager by sending messages to ChatService as service-start intents. The send
 * queue and the message lists come from one MessageProviderImpl created with the manager. Status
 * changes go out to a synchronized observer list.
 */
package cn.com.belterix.chat.manager;

import android.content.Context;
import android.content.Intent;

import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.service.ChatService;
import cn.com.belterix.clover.utils.upload.OperatingStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

public class MessageManagerImpl implements MessageManager<XmppMsg> {

	private Context cxt;

	private MessageProvider<XmppMsg> provider;

	private List<MessageObserver<XmppMsg>> observers;

	public MessageManagerImpl(Context cxt) {
		this.provider = new MessageProviderImpl();
		observers = new ArrayList<MessageObserver<XmppMsg>>();
		this.cxt = cxt;
	}

	@Override
	public void sendMessage(XmppMsg msg) {
		// A null message is dropped without starting the service.
		if (msg == null) {
			return;
		}

		Intent intent = new Intent(cxt, ChatService.class);
		intent.setAction(ChatService.ACTION_ADD_MESSAGE);
		intent.putExtra(ChatService.EXTRA_MESSAGE_ITEM, msg);
		cxt.startService(intent);
	}

	@Override
	public void sendMessages(ArrayList<XmppMsg> msgs) {
		Intent intent = new Intent(cxt, ChatService.class);
		intent.setAction(ChatService.ACTION_ADD_MESSAGES);
		intent.putExtra(ChatService.EXTRA_MESSAGE_ITEMS, msgs);
		cxt.startService(intent);
	}

	@Override
	public BlockingQueue<XmppMsg> getSendMsgQueue() {
		return provider.getSendMsgQueue();
	}

	@Override
	public List<XmppMsg> getCompletedSendMsgs(){
		return provider.getCompletedSendMsgs();
	}

	@Override
	public synchronized void registerMessageObserver(final MessageObserver<XmppMsg> messageSendListener) {
		// Registering replaces any earlier observer, so at most one observer is ever notified.
		observers.clear();
		observers.add(messageSendListener);

	}

	@Override
	public synchronized void deregisterMessageObserver(final MessageObserver<XmppMsg> messageSendListener) {
		if(observers.contains(messageSendListener)) {
			observers.remove(messageSendListener);
		}
	}

	@Override
	public synchronized void notifyObservers(OperatingStatus status, final XmppMsg message, final Object... extras) {
		for(MessageObserver<XmppMsg> listener : observers) {
			listener.msgSendStatusChanged(status, message, extras);
		}
	}
	
	@Override
	public MessageProvider<XmppMsg> getMessageProvider(){
		return provider;
	}

	@Override
	public List<XmppMsg> getSendMsgList() {
		return provider.getSendMsgList();
	}

	@Override
	public boolean receiveMesage() {
		// Always reports false.
		return false;
	}

}
