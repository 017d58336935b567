/*
 * Runs one XMPP login attempt on whatever thread executes it. It returns at once without network,
 * reports SUCCESS if the shared connection is already connected and authenticated, and otherwise
 * logs in through the XmppConnectTool singleton while posting LOGINING, then SUCCESS or FAIL, to
 * the LoginObservable singleton. A CANCELD status, set by closeConnection, stops the post-login
 * setup. After authentication it adds listeners, sends an available presence and starts ping
 * monitoring, in that order; failures hand off to the ReconnectionThread singleton.
 */
package cn.com.belterix.clover.service.xmpp;

import android.content.Context;

import cn.com.belterix.clover.service.xmpp.LoginObservable.LoginStatus;
import cn.com.belterix.clover.service.xmpp.listener.ListenerManager;
import cn.com.belterix.clover.service.xmpp.thread.ReconnectionThread;
import cn.com.belterix.clover.utils.NativeUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.NetWorkUtils;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.ping.PingManager;

public class LoginTask implements Runnable {
	private XmppConnectTool connectTool;
	private Context xmppService;
	private PingManager pm;
	private boolean authRetried;

	public LoginTask(Context xmppService) {
		this.xmppService = xmppService;
		connectTool = XmppConnectTool.getInstance(xmppService);
	}

	@Override
	public void run() {
		// 判断是否有网络
		if (!NetWorkUtils.hasNet(xmppService)) {
			return;
		}
		// 登录
		authRetried = false;
		XmppConnectTool ins = XmppConnectTool.getInstance(xmppService);
		if (!ins.isXmppLogin()) {
			loginXmpp();
		} else {
			LoginObservable.getInstance().updateLoginStatus(LoginStatus.SUCCESS);
		}
	}

	/**
	 * 登录XMPP
	 */
	private XMPPConnection loginXmpp() {
		LogUtils.e("Xmpp run !! ");
		LoginObservable.getInstance().updateLoginStatus(LoginStatus.LOGINING);
		try {
			XMPPConnection conn = connectTool.getConnection();
			if (conn == null) {
				LoginObservable.getInstance().updateLoginStatus(LoginStatus.FAIL);
				LogUtils.e("Xmpp conn == null!! ");
				return null;
			}
			LogUtils.e("Xmpp login!! " + conn);
			// Skips the login if closeConnection has already marked the status CANCELD.
			if (!conn.isAuthenticated() && LoginObservable.getInstance().getCurStatus() != LoginStatus.CANCELD) {
				conn.login(NativeUtils.getInstance(xmppService).getHost().getId(), XmppConnectTool.DEFAULT_XMPP_PSW, XmppConnectTool.XMPP_RESOURCE);
				
				LogUtils.e("Xmpp Login success!!{uid:"+NativeUtils.getInstance(xmppService).getHost().getId()+"}");
				// closeConnection may run while login blocks; if so, return without adding
				// listeners or reporting success.
				if(LoginObservable.getInstance().getCurStatus() == LoginStatus.CANCELD){
					return conn;
				}
				if (conn.isAuthenticated()) {
					LogUtils.e("Xmpp Authenticate success!!" + conn);
					ListenerManager.getInstance().addAllListener();
					LoginObservable.getInstance().updateLoginStatus(LoginStatus.SUCCESS);
					sendAvailablePacket();
					
					initPingManager();
					
				}
			}
			return conn;

		} catch (XMPPException e) {
			LogUtils.e("Xmpp LoginTask XMPPException-->:" + e.getMessage());
			LoginObservable.getInstance().updateLoginStatus(LoginStatus.FAIL);
			String errorStr = e.getMessage();
			// First 401 sets authRetried and calls loginXmpp again, and that call does its own
			// reporting. If the retry fails with 401 again, authRetried is already true, so this
			// branch is skipped and the reconnection thread starts.
			if (errorStr != null && errorStr.contains("401") && !authRetried) {
			    authRetried = true;
			    loginXmpp();
			    return null;
			}
			startReconnectionThread();
		} catch (Exception e) {
			LogUtils.e("Xmpp LoginTask Exception  -->:" + e.getMessage());
			String errorStr = e.getMessage();
			// The server saying the session is already logged in counts as success, and no
			// reconnection is started.
			if (errorStr != null && errorStr.contains("Already logged in to server")) {
				LoginObservable.getInstance().updateLoginStatus(LoginStatus.SUCCESS);
			} else {
				LoginObservable.getInstance().updateLoginStatus(LoginStatus.FAIL);
				startReconnectionThread();
			}
		}
		return null;
	}

	private void initPingManager(){
		// Sets the default interval before the PingManager is fetched for the connection.
		SmackConfiguration.setDefaultPingInterval(55);
        try {
            pm = PingManager.getInstanceFor(connectTool.getConnection());
        } catch (XMPPException e1) {
        }
        pm.disablePingFloodProtection();
        
        // Unregistering first keeps repeated logins on the same connection from attaching the same
        // listener twice.
        pm.unregisterPingFailedListener(connectTool.getPingListener());
        pm.registerPingFailedListener(connectTool.getPingListener());
	}
	
	/**
	 * 发送上线通知
	 */
	private void sendAvailablePacket() {
		// No presence is sent unless the connection is both connected and authenticated.
		if (!connectTool.isXmppLogin()) {
			return;
		}
		try {
			connectTool.getConnection().sendPacket(new Presence(Presence.Type.available));
		} catch (XMPPException e) {
		}
	}

	public void startReconnectionThread() {
		ReconnectionThread.getInstance().start();
	}
}
