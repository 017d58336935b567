/*
 * Schedules a restart of XmppChatService on the main thread after a delay chosen from the waiting
 * count, unless login has been cancelled by then.
 */
package cn.com.belterix.clover.service.xmpp.thread;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.com.belterix.chat.service.XmppChatService;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.service.xmpp.LoginObservable;
import cn.com.belterix.util.LogUtils;

public class ReconnectionThread {

	private static ReconnectionThread reconnectionThread;
	
	private Handler handler;
	private int waiting = 0;
	
	public void setWaiting(int waiting) {
		this.waiting = waiting;
	}
	
	private Runnable reconnectTask = new Runnable() {
		@Override
		public void run() {
			if (LoginObservable.getInstance().getCurStatus() == LoginObservable.LoginStatus.CANCELD) {
				// Cancelling also drops any other pending copies of this task.
				handler.removeCallbacks(this);
				return ;
			}
			LogUtils.e("xmpp reconnect");
			AppContext.getInstance().startService(new Intent(AppContext.getInstance(), XmppChatService.class));
		}
	};
	
	public static ReconnectionThread getInstance() {
		if (reconnectionThread == null) {
			reconnectionThread = new ReconnectionThread();
		}
		return reconnectionThread;
	}
	
	private ReconnectionThread() {
		handler = new Handler(Looper.getMainLooper());
	}
	
	public void start() {
		// Each start posts one more task; e.g. waiting 15 gives 20 seconds, so the service starts
		// 20000 ms later.
		handler.postDelayed(reconnectTask, 1000L*waiting());
	}
	
	
	/*
	 * 等待连接时间 单位：秒
	 */
	private int waiting() {
		// Up to 7 gives 5 seconds, 8 to 13 gives 10, 14 to 20 gives 20, and above 20 gives 30.
		if (waiting > 20) {
			return 30;
		} else if(waiting > 13) {
			return 20;
		} else if(waiting > 7) {
			return 10;
		} else {
			return 5;
		}
	}
}
