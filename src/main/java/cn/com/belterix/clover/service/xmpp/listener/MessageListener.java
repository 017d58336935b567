/*
 * Smack packet listener that sorts each incoming chat message, writes it to the local chat store
 * and informs the UI through app-scoped broadcasts. The checks run in a fixed order:
 * acknowledgements first, even without a body, then read receipts, then account-control messages;
 * only messages left after those are deduplicated, stored and notified. Unread counters are
 * refreshed on the main thread. Any exception is logged and the packet dropped.
 */
package cn.com.belterix.clover.service.xmpp.listener;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.FleafChatView;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.NativeUtils;
import cn.com.belterix.clover.utils.NotificationUtils;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.LogUtils;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

import java.util.Date;

/**
 * 接收 XMPP 消息。
 * <ul>
 * <li>发送确认：服务器收到本端消息后回一条带属性 ack（被确认消息的 id）和 timeStamp（服务器时间，
 * yyyy-MM-dd HH:mm:ss）的消息，本端把该消息的发送状态置为成功（-2）并广播 SEND_MESSAGE_SUCCESS；</li>
 * <li>已读回执（sys 2）：把所列消息标为已读并通知聊天界面；</li>
 * <li>账号控制消息（禁止登录、被移出、改密、邮箱变更、移出班级）：广播给主界面处理；</li>
 * <li>其余消息：属性 id 为消息 id、timeStamp 为服务器时间，存为未读消息，更新未读计数，
 * 广播 MESSAGE_NOTIFIY 并显示通知。</li>
 * </ul>
 */
public class MessageListener implements PacketListener {

	/** 发送确认：被确认的消息 id */
	public static final String PROPERTY_ACK = "ack";
	/** 消息 id */
	public static final String PROPERTY_ID = "id";
	/** 服务器时间 */
	public static final String PROPERTY_TIME_STAMP = "timeStamp";

	/**
	 * Bound to the main looper, so refreshCounters updates the controllers on the UI thread
	 * whichever thread Smack calls processPacket from.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	public void processPacket(Packet packet) {
		if (!(packet instanceof Message)) {
			return;
		}
		Message message = (Message) packet;
		try {
			AppContext context = AppContext.getInstance();
			XmppDbTool db = XmppDbTool.getInstance(context);
			String timeStamp = stringProperty(message, PROPERTY_TIME_STAMP);
			String ackId = stringProperty(message, PROPERTY_ACK);
			// Tested before the body check, so an acknowledgement is processed even when it has no
			// body.
			if (ackId != null) {
				onAck(context, db, ackId, timeStamp);
				return;
			}
			// A message that is not an acknowledgement and has no body has nothing to store, so it
			// is ignored.
			if (message.getBody() == null) {
				return;
			}
			String id = stringProperty(message, PROPERTY_ID);
			// Without a server time, the device time in epoch milliseconds is used as the string.
			if (timeStamp == null) {
				timeStamp = String.valueOf(new Date().getTime());
			}
			ChatUtils chatUtils = NativeUtils.getInstance(context).getChatUtils();
			XmppMsg msg = chatUtils.parseMessage(message, id, timeStamp);
			// A null result from parseMessage drops the packet without storing or broadcasting it.
			if (msg == null) {
				return;
			}
			// sys 2 is a read receipt: it is broadcast so an open chat can update, but it is never
			// stored, counted or shown as a notification.
			if (msg.getSys() == 2) {
				// 已读回执：消息内容为逗号分隔的消息 id
				db.updateReceiptStatus(msg.getMessage().split(","));
				sendNewMessage(context, msg);
				return;
			}
			// A control message is broadcast to the main screen and processing stops here, so it
			// is never stored or notified.
			if (sendControlBroadcast(context, msg)) {
				return;
			}
			// Deduplicates by server id, so a redelivered message is neither inserted nor notified
			// twice; a message without an id is not checked.
			if (id != null && db.selectOneMessage(id) != null) {
				// 重复消息
				return;
			}
			msg.setIsread(1);
			db.insertOutterMessage(msg);
			// Recounts unread messages for the current XMPP account after the insert, so the count
			// includes the new message.
			db.selectNotReadMessageCount(NativeUtils.getInstance(context).getXmppAccountId());
			// The broadcast, notification and counter refresh all come after the insert, so
			// receivers that read the store already find the message.
			sendNewMessage(context, msg);
			NotificationUtils.showNotification(context, msg);
			refreshCounters();
		} catch (Exception e) {
			LogUtils.e("xmpp receive message " + e.getMessage());
		}
	}

	/**
	 * Property values may not be strings, so they are converted with String.valueOf; a missing
	 * property stays null instead of becoming the text "null".
	 */
	private static String stringProperty(Message message, String name) {
		Object value = message.getProperty(name);
		return value == null ? null : String.valueOf(value);
	}

	/** 发送成功 */
	private void onAck(AppContext context, XmppDbTool db, String uuid, String timeStamp) {
		// Status -2 marks the sent message identified by uuid as delivered and records the server
		// time that came with the acknowledgement.
		db.updateSendMessageStatus(uuid, timeStamp, -2);
		Intent intent = new Intent(FleafChatView.SEND_MESSAGE_SUCCESS);
		intent.putExtra("uuid", uuid);
		intent.putExtra("timeStamp", timeStamp);
		// Limiting the broadcast to this app's package keeps other apps from receiving the chat
		// data.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	private void sendNewMessage(AppContext context, XmppMsg msg) {
		Intent intent = new Intent(FleafChatView.MESSAGE_NOTIFIY);
		intent.putExtra("message", msg);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * 账号控制消息转为主界面的广播
	 * @return 是否为控制消息
	 */
	private boolean sendControlBroadcast(AppContext context, XmppMsg msg) {
		// Compares sysType with each SysType value in turn, and the first match picks the action;
		// an unknown or null sysType matches nothing and returns false.
		String sysType = msg.getSysType();
		String action = null;
		if (SysType.FORBID_LOGIN.getSysTypeValue().equals(sysType)) {
			action = Constants.ACTION_FORBID_LOGIN;
		} else if (SysType.USER_REMOVED.getSysTypeValue().equals(sysType)) {
			action = Constants.ACTION_USER_REMOVED;
		} else if (SysType.MAIL_CHANGE.getSysTypeValue().equals(sysType)) {
			action = Constants.RECEIVER_MAIL_CHANGE;
		} else if (SysType.CLASS_REMOVE.getSysTypeValue().equals(sysType)) {
			action = Constants.RECEIVER_RELOGIN_INTENTFILTER;
		} else if (SysType.CHANGE_PASSWORD.getSysTypeValue().equals(sysType)) {
			// A password change reuses the main screen's logout action string.
			action = "action.main.logout";
		}
		if (action == null) {
			return false;
		}
		Intent intent = new Intent(action);
		intent.putExtra("msg", msg.getMessage());
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
		return true;
	}

	/** 在主线程刷新各处的未读数 */
	private void refreshCounters() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Refreshes the five controllers that Factory.create returns for indexes 0 to 4.
				for (int i = 0; i < 5; i++) {
					XmppMsgController.Factory.create(i).refresh();
				}
			}
		});
	}
}
