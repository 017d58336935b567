/*
 * Registers the app's message, ping and connection listeners on the connection held by
 * XmppConnectTool, and detaches them again. A lazily created single instance keeps the three
 * listener objects in fields. Repeated addAllListener calls therefore reuse the same objects and
 * first remove their earlier registration, so each stays attached at most once. removeAllListenner
 * detaches them from a given connection and clears the fields, so the next add builds fresh
 * listeners.
 */
package cn.com.belterix.clover.service.xmpp.listener;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.service.xmpp.XmppConnectTool;
import cn.com.belterix.clover.service.xmpp.filter.PingPacketFilter;
import cn.com.belterix.clover.utils.Singleton;
import cn.com.belterix.util.LogUtils;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;

public class ListenerManager {
	/**
	 * Built on the first getInstance call through the Singleton helper's create hook.
	 */
	private static Singleton<ListenerManager> INSTANCE = new Singleton<ListenerManager>() {

		@Override
		protected ListenerManager create() {
			return new ListenerManager();
		}
		
	};
	
	private PingPacketListener pingPacketListener;
	private MessageListener messageChatListener;
	private XmppConnectionListener connectListener;
	
	private ListenerManager(){}
	
	public static ListenerManager getInstance() {
		return INSTANCE.get();
	}
	
	/**
	 * Registers in the order message, ping, connection; an exception in one step skips the later
	 * ones and is only logged.
	 */
	public void addAllListener() {
		try {
			addMessageListener();//添加接收消息监听器
			addPingPacketListener();//ping监听
			addConnectionListener();//连接监听
		} catch(Exception e) {
			LogUtils.e("xmpp regist listener "+e.getMessage());
		}
	}
	
	/**
	 * Each field is nulled only after its own removal succeeds; a null connection leaves
	 * everything untouched.
	 */
	public void removeAllListenner(XMPPConnection connection){
		if (connection == null) {
			return;
		}
		try {
			if (messageChatListener != null) {
				connection.removePacketListener(messageChatListener);
				messageChatListener = null;
			}
			if (connectListener != null) {
				connection.removeConnectionListener(connectListener);
				connectListener = null;
			}
			if (pingPacketListener != null) {
				connection.removePacketListener(pingPacketListener);
				pingPacketListener = null;
			}
		} catch(Exception e) {
			LogUtils.e("xmpp unregist listener "+e.getMessage());
		}
	}
	
	/**
	 * 添加消息监听器
	 */
	private void addMessageListener() {
		XMPPConnection connection = getConnection();
		if (messageChatListener == null) {
			messageChatListener = new MessageListener();
		} else if(connection != null){
			connection.removePacketListener(messageChatListener);
		}
		if (connection != null) {
			// Only Message packets reach the chat listener.
			connection.addPacketListener(messageChatListener, new PacketTypeFilter(
					Message.class));
		}
	}
	
	private void addPingPacketListener() {
		if (pingPacketListener == null) {
			// A reused ping listener keeps replying through the connection it was built with.
			pingPacketListener = new PingPacketListener(getConnection());
		} else {
			getConnection().removePacketListener(pingPacketListener);
		}
		getConnection().addPacketListener(pingPacketListener, new PingPacketFilter());
	}
	
	/**
	 * 添加连接监听器
	 */
	private void addConnectionListener() {
		if (connectListener == null) {
			connectListener = new XmppConnectionListener();
		} else {
			getConnection().removeConnectionListener(connectListener);
		}
		getConnection().addConnectionListener(connectListener);
	}
	
	/**
	 * If fetching the connection throws, a new unconnected XMPPConnection named "empty" is
	 * returned, so the add methods still have an object to register on.
	 */
	private XMPPConnection getConnection() {
		try {
			return XmppConnectTool.getInstance(AppContext.getInstance())
					.getConnection();
		} catch(Exception e) {
			return new XMPPConnection("empty");
		}
			
	}

	/**
	 * Null until addAllListener has run, and null again after removeAllListenner.
	 */
	public XmppConnectionListener getConnectionListener() {
		return connectListener;
	}
	
	
}
