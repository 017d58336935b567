/*
 * Pings the server through a PingManager every 30 seconds from a background thread, once a
 * logged-in user with an id is present at start.
 */
package cn.com.belterix.clover.service.xmpp.thread;

import android.text.TextUtils;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.contact.bean.ContactItem;

import org.jivesoftware.smackx.ping.PingManager;

/**
 *定时向服务器发送PING包
 */
public class PingServerThread extends Thread{

	private static PingServerThread pingServerThread;
	
	private int timeInterval = 30000;
	private PingManager pm;
	
	private PingServerThread(PingManager pm) {
		this.pm = pm;
	}
	
	public static PingServerThread getInstance(PingManager pm) {
		// Only the first PingManager passed is kept, and as a Thread the shared instance can be
		// started only once.
		if(pingServerThread == null) {
			pingServerThread = new PingServerThread(pm);
		}
		return pingServerThread;
	}
	
	@Override
	public void run() {
		try {
			ContactItem contactItem = AppContext.getInstance().getHost();
			if (contactItem == null || TextUtils.isEmpty(contactItem.getId())) {
				return;
			}
			// The loop ends only through an exception, such as an interrupt during sleep, which is
			// printed and ends the thread.
			while(true) {
				pm.pingMyServer();
				Thread.sleep(timeInterval);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
}
