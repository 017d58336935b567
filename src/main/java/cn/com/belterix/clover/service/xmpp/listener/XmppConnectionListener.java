/*
 * Turns XMPP connection events into login states on LoginObservable: a close or a failed reconnect
 * becomes FAIL, a pending reconnect becomes LOGINING and a successful one SUCCESS. Errors are only
 * logged, except an XMPPException reporting a conflict, which logs the user out locally.
 */
package cn.com.belterix.clover.service.xmpp.listener;

import android.content.Intent;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.service.xmpp.LoginObservable;
import cn.com.belterix.clover.service.xmpp.XmppConnectTool;
import cn.com.belterix.util.LogUtils;

import java.net.SocketException;

import javax.net.ssl.SSLException;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPException;

/**
 * xmpp连接监听器
 */
public class XmppConnectionListener implements ConnectionListener {
	
	@Override
	public void connectionClosed() {
		LogUtils.e("xmpp connectionClosed");
		LoginObservable.getInstance().updateLoginStatus(LoginObservable.LoginStatus.FAIL);
	}

	
	@Override
	public void connectionClosedOnError(Exception e) {
		if (e instanceof SSLException) {
			LogUtils.e("XMPP SSLException!!");
		} else if (e instanceof XMPPException) {
			LogUtils.e("XMPPException!!!"+e);
			// XMPP servers send a conflict stream error when another session claims the same
			// address. Here it clears stored user data, notifies only this app's receivers through
			// a package-restricted broadcast and closes the connection. A null e matches no branch
			// and does nothing.
			if (e != null && e.toString() != null && e.toString().contains(":error (conflict)")) {
				AppContext.getInstance().clearAllContextData();
				AppContext.getInstance().clearAllContextDataWithoutUserID();
				Intent intent = new Intent("cn.com.belterix.ACTION_ACCOUNT_CONFLICT");
				intent.setPackage(AppContext.getInstance().getPackageName());
				AppContext.getInstance().sendBroadcast(intent);
				XmppConnectTool.getInstance(AppContext.getInstance()).closeConnection();
			} 
		} else if (e instanceof SocketException) {
			LogUtils.e("XMPP SocketException!!");
		}
	}

	@Override
	public void reconnectingIn(int seconds) {
		// The seconds value is not used.
		LogUtils.e("XMPP reconnectingIn!!");
		LoginObservable.getInstance().updateLoginStatus(LoginObservable.LoginStatus.LOGINING);
	}

	@Override
	public void reconnectionFailed(Exception e) {
		LogUtils.e("XMPP reconnectionFailed!!");
		LoginObservable.getInstance().updateLoginStatus(LoginObservable.LoginStatus.FAIL);
	}

	@Override
	public void reconnectionSuccessful() {
		LogUtils.e("XMPP reconnectionSuccessful!!");
		LoginObservable.getInstance().updateLoginStatus(LoginObservable.LoginStatus.SUCCESS);
	}
	
}
