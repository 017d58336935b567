/*
 * Holds the app's single shared XMPP connection and the host, port and service name it uses. These
 * settings start from built-in defaults, are replaced from shared preferences when the class
 * loads, and can be changed later by reset. reset stores the new values; if a stored value
 * changed, it closes the connection, clears user data and broadcasts a request to log in again.
 * getConnection builds the connection lazily from the current settings and connects it when there
 * is network. closeConnection marks the login CANCELD, removes listeners, disconnects and drops
 * the connection, so the next getConnection starts fresh.
 */
package cn.com.belterix.clover.service.xmpp;

import android.content.Context;
import android.content.Intent;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.entity.Configs;
import cn.com.belterix.clover.service.xmpp.LoginObservable.LoginStatus;
import cn.com.belterix.clover.service.xmpp.listener.ListenerManager;
import cn.com.belterix.clover.service.xmpp.thread.ReconnectionThread;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.NetWorkUtils;
import cn.com.belterix.util.SharedPreferenceUtils;
import cn.com.belterix.util.StringUtils;

import org.jivesoftware.smack.AndroidConnectionConfiguration;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.ConfigureProviderManager;
import org.jivesoftware.smackx.InitStaticCode;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;

public class XmppConnectTool {

	public static String DEFAULT_XMPP_HOST = "im.chat.example";
	public static int DEFAULT_XMPP_PORT = 5222;
	public static String DEFAULT_XMPP_SERVERNAME = "im.chat.example";
	public static String XMPP_RESOURCE = "iphone-feedback";

	static {
		// Runs once, when the class loads, so stored values replace the defaults before any
		// instance reads them; the port is kept as a string and parsed here.
		SharedPreferenceUtils sp = AppContext.getSharedPreferenceUtils();
		DEFAULT_XMPP_HOST = sp.getString("xIp", DEFAULT_XMPP_HOST);
		DEFAULT_XMPP_PORT = Integer.parseInt(sp.getString("xPort", DEFAULT_XMPP_PORT + ""));
		DEFAULT_XMPP_SERVERNAME = sp.getString("xServer", DEFAULT_XMPP_SERVERNAME);
	}

	/**
	 * Empty config fields leave the current values unchanged; only non-empty ones are applied and
	 * stored.
	 */
	public static void reset(Configs mConf) {
		if (StringUtils.isNotEmpty(mConf.getFleafXmppIP())) {
			DEFAULT_XMPP_HOST = update("xIp", mConf.getFleafXmppIP());
		}
		if (StringUtils.isNotEmpty(mConf.getFleafXmppServer())) {
			DEFAULT_XMPP_SERVERNAME = update("xServer", mConf.getFleafXmppServer());
		}
		try {
			if (StringUtils.isNotEmpty(mConf.getFleafXmppPort())) {
				// A port that is not a number is neither used nor stored.
				DEFAULT_XMPP_PORT = Integer.parseInt(mConf.getFleafXmppPort());
				update("xPort", mConf.getFleafXmppPort());
			}
		} catch (Exception e) {
		}
		
		// needReLogin is set only by update. Example: stored xIp "a", config IP "b" → value
		// stored, flag set, connection closed, data cleared, broadcast sent, flag cleared.
		if(needReLogin){
		    XmppConnectTool.getInstance(AppContext.getInstance()).closeConnection();
            AppContext.getInstance().clearAllContextDataWithoutUserID();
    		//发送广播让用户重新登录
    		Intent intent = new Intent("cn.com.belterix.ACTION_ACCOUNT_CONFLICT");
    		intent.putExtra("msg", AppContext.getInstance().getString(R.string.reLogin_for_XMPP));
            intent.setPackage(AppContext.getInstance().getPackageName());
    		AppContext.getInstance().sendBroadcast(intent);
            needReLogin = false;
		}
	}
	
	/**
	 * Package-level flag shared by update and reset; it stays true until reset acts on it.
	 */
	static boolean needReLogin = false;

	/**
	 * The first value ever stored for a key is saved without asking for a new login; only a later,
	 * different value sets needReLogin. The given value is always returned.
	 */
	private static String update(String key, String value) {
		SharedPreferenceUtils sp = AppContext.getSharedPreferenceUtils();
		String oldHost = sp.getString(key);
		if (oldHost == null) {
			sp.put(key, value);
			return value;
		}
		if (value != null && !oldHost.equals(value)) {
			sp.put(key, value);
			needReLogin = true;
		}
		return value;
	}

	public static final String DEFAULT_XMPP_PSW = "XMPP_PASSWORD_PLACEHOLDER";

	/**
	 * Volatile because isXmppLogin, closeConnection and getChatManager read it outside the lock
	 * before checking again.
	 */
	private volatile XMPPConnection con = null;
	private PingListener pingListener = new PingListener();
	private Context context;

	/**
	 * 连接xmpp Ping超时时的监听器
	 *
	 */
	public class PingListener implements PingFailedListener {

		@Override
		public void pingFailed() {
			LogUtils.e("xmpp pingFailed ");
			closeConnection();
			// Overrides the CANCELD status that closeConnection has just set, so the reconnection
			// that follows is not treated as cancelled.
			LoginObservable.getInstance().updateLoginStatus(LoginStatus.PENDING);
			ReconnectionThread.getInstance().setWaiting(0);
			ReconnectionThread.getInstance().start();
		}
	}
	
	public PingListener getPingListener() {
		return pingListener;
	}

	private static volatile XmppConnectTool xmppTool;

	/**
	 * Double-checked locking on the class; only the first caller's context is kept.
	 */
	public static XmppConnectTool getInstance(Context context) {
		if (xmppTool == null) {
			synchronized (XmppConnectTool.class) {
				if (xmppTool == null) {
					xmppTool = new XmppConnectTool(context);
				}
			}
		}
		return xmppTool;
	}

	private XmppConnectTool(Context context) {
		// Copies the static settings; getConnection copies them again when it builds a new
		// connection, so values from reset take effect on the next connection.
		init();
		this.context = context;
	}

	// 服务器地址、端口和服务名
	private String host;
	private int port;
	private String serviceName;

	private void init() {
		host = DEFAULT_XMPP_HOST;
		port = DEFAULT_XMPP_PORT;
		serviceName = DEFAULT_XMPP_SERVERNAME;
	}

	private ConnectionConfiguration initConfiguration() throws XMPPException {
		AndroidConnectionConfiguration configuration = new AndroidConnectionConfiguration(host, port, serviceName);
		// 设置Configuration允许登陆时属性修改采用SASL认证
		configuration.setSASLAuthenticationEnabled(true);
		// Smack's own reconnection is off; reconnection is driven by ReconnectionThread.
		configuration.setReconnectionAllowed(false);
		configuration.setCompressionEnabled(true);
		// Automatic presence is off; LoginTask sends an available presence itself after
		// authentication.
		configuration.setSendPresence(false);
		configuration.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
		InitStaticCode.initStaticCode(context);
		ConfigureProviderManager.configureProviderManager();
		// These properties affect the whole JVM, not just this connection.
		System.setProperty("java.net.preferIPv4Stack", "true");
		System.setProperty("java.net.preferIPv6Addresses", "false");
		return configuration;
	}

	/**
	 * 获取连接对象
	 * 
	 * @throws XMPPException
	 */
	public XMPPConnection getConnection() throws XMPPException {
		synchronized (this) {
			if (con == null) {
				init();
				con = new XMPPConnection(initConfiguration());
			}
			// Without network the existing, possibly unconnected, connection is returned as is, so
			// callers must not assume it is connected.
			if (NetWorkUtils.hasNet(context) && !con.isConnected()) {
				con.connect();
			}

			return con;
		}
	}

	/**
	 * 关闭连接对象
	 */
	public void closeConnection() {
        LoginObservable.getInstance().updateLoginStatus(LoginStatus.CANCELD);
		LogUtils.e("xmpp stop 1");
		// Checked without the lock first, then again inside it, because another thread may have
		// closed the connection in between.
		if (con != null) {
			synchronized (this) {
				if (con == null) {
					return;
				}
				ListenerManager.getInstance().removeAllListenner(con);
				PingManager.getInstanceFor(con).unregisterPingFailedListener(pingListener);
				con.disconnect();
				con = null;
			}
		}
		LogUtils.e("xmpp stop 2");
	}

	/**
	 * xmpp登录状态判断
	 */
	public boolean isXmppLogin() {
		if (!NetWorkUtils.hasNet(context)) {
			return false;
		}
		if (con == null) {
			return false;
		}
		synchronized (this) {
			if (con == null) {
				return false;
			}
			// Returns true only when the connection is both connected and authenticated.
			return con.isConnected() && con.isAuthenticated();
		}

	}

	public ChatManager getChatManager() {
		// Copied into a local variable so a closeConnection running at the same moment cannot null
		// it between the check and the call.
		XMPPConnection c = con;
		if (c == null) {
			return null;
		}
		return c.getChatManager();
	}

}
