/*
 * Runs the chat send pipeline in a started service. onCreate starts a SendMessageTask and a
 * PutMessageTask on a cached thread pool, and both use the application's message manager. Each add
 * intent hands one or more messages to the put task. onDestroy interrupts both tasks.
 */
package cn.com.belterix.chat.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.manager.MessageManager;
import cn.com.belterix.chat.task.PutMessageTask;
import cn.com.belterix.chat.task.SendMessageTask;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.util.LogUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatService extends Service {

	public static final String TAG = "ChatMessageService";

	private ExecutorService exec;
	
	private PutMessageTask putTask;

	public static final String ACTION_ADD_MESSAGE = "add_message";
	
	public static final String EXTRA_MESSAGE_ITEM = "message_item";
	
	public static final String ACTION_ADD_MESSAGES = "add_messages";
	
	public static final String EXTRA_MESSAGE_ITEMS = "message_items";
	
	@Override
	public void onCreate() {
		super.onCreate();
		MessageManager<XmppMsg> manager = AppContext.getInstance().getMessageManager();
		exec = Executors.newCachedThreadPool();
		exec.execute(new SendMessageTask(this, manager));
		// 启动消息入队任务
		putTask = new PutMessageTask(manager);
		exec.execute(putTask);
	}

	@SuppressWarnings("unchecked")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no message, so the service stops for that start id.
		if (intent == null) {
			stopSelfResult(startId);
			return START_NOT_STICKY;
		}

		String action = intent.getAction();

		if (ACTION_ADD_MESSAGE.equals(action)) {
			LogUtils.d("put task");
			XmppMsg messageItem = (XmppMsg) intent.getSerializableExtra(EXTRA_MESSAGE_ITEM);
			putTask.addMessageItem(messageItem);
		} else if (ACTION_ADD_MESSAGES.equals(action)) {
			// The list is read from the extras bundle and cast without checks; its element type
			// depends on what the sender put in.
			List<XmppMsg> messages = (List<XmppMsg>) intent.getExtras().get(EXTRA_MESSAGE_ITEMS);
			putTask.addMessageItems(messages);
		}

		// Not sticky, so the system does not restart a killed service unless start intents are
		// still pending.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// shutdownNow interrupts the looping send and put tasks; shutdown alone would leave them
		// running.
		exec.shutdownNow();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
