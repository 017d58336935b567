/*
 * Handles XMPP login and message sending in an IntentService, which processes intents one at a
 * time on a worker thread. Send and receipt intents first check the network and log in if needed.
 * Sending itself then moves to the app executor as a SendMsgTask. The task sends, waits, and
 * resends while the stored status stays -1, then records failure or receipt state. Any other
 * intent only attempts login, unless login was cancelled or no host is stored.
 */
package cn.com.belterix.chat.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.service.xmpp.LoginObservable;
import cn.com.belterix.clover.service.xmpp.LoginTask;
import cn.com.belterix.clover.service.xmpp.XmppConnectTool;
import cn.com.belterix.clover.utils.NativeUtils;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.NetWorkUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

/**
 * XMPP 登录与消息发送服务
 */
public class XmppChatService extends IntentService {

    /**
     * Broadcast action announcing a failed send; the uuid of that message is in extra "uuid".
     */
    public static final String SEND_MESSAGE_FAIL   = "cn.com.belterix.clover.xm.send.fail";
    public static final String INVALID_CREDENTIALS_ERROR_CODE = "401";

    protected LoginTask loginTask;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.e("XmppService onStartCommand" + this);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public XmppChatService() {
        super("xmppService");
    }

    public XmppChatService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtils.e("XmppService onHandleIntent");
        if("send_norm_msg".equals(intent.getAction()) ||
                "send_receipt_msg".equals(intent.getAction())) {
            if(!NetWorkUtils.hasNet(this)) {
                // Receipt intents have no "m" extra, so with no network they return here without a
                // failure broadcast.
                XmppMsg msg = (XmppMsg)intent.getSerializableExtra("m");
                if(msg == null)
                    return;
                String uuId = msg.getUuid();
                sendFail(uuId);
                return;
            }
            // Login runs synchronously on the worker thread, so the send below starts after the
            // attempt finishes.
            if(!XmppConnectTool.getInstance(this).isXmppLogin()) {
                loginTask = new LoginTask(this);
                loginTask.run();
            }
            // Handed to the executor so the 10-second waits in SendMsgTask do not block later
            // intents in this service's queue.
            sendMsg(intent);
            return;
        }

        if(!NetWorkUtils.hasNet(this))
            return;
        Object cancelP = LoginObservable.getInstance().getCurStatus();
        if(LoginObservable.LoginStatus.CANCELD == cancelP) {
            return;
        }

        ContactItem host = NativeUtils.getInstance(this).getHost();
        if (host == null || StringUtils.isEmpty(host.getId())) {
            LogUtils.e("[host:为空]XmppService不做任何处理");
            return;
        }
        if(!XmppConnectTool.getInstance(this).isXmppLogin()) {
            loginTask = new LoginTask(this);
            loginTask.run();
        }else{
            // Already logged in: the success status is published again, so observers see it
            // anyway.
            LoginObservable.getInstance().updateLoginStatus(LoginObservable.LoginStatus.SUCCESS);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void sendMsg(Intent intent) {
        AppContext.getInstance().getExecutor().execute(new SendMsgTask(intent));
    }

    private void sendFail(String uuid) {
        // Marks the row as failed (status 1) before telling the UI.
        XmppDbTool.getInstance(null).updateSendMessageStatus(uuid, null, 1);
        Intent intent = new Intent(SEND_MESSAGE_FAIL);
        intent.putExtra("uuid", uuid);
        // Limits the broadcast to receivers in this app's package.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private static class SendMsgTask implements Runnable {

        AppContext context;
        Intent intent;

        private SendMsgTask(Intent intent) {
            super();
            this.context = AppContext.getInstance();
            this.intent = intent;
        }

        private void sendFail(String uuid) {
            XmppDbTool.getInstance(null).updateSendMessageStatus(uuid, null, 1);
            Intent intent = new Intent(SEND_MESSAGE_FAIL);
            intent.putExtra("uuid", uuid);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
        
        private void sendMessage(String messageXml, String friend, String uuid, int sendMode) throws XMPPException {
        	Message message = new Message();
            message.setBody(messageXml);
            message.setProperty("id", uuid);
            message.setProperty("type", sendMode);
            ChatManager chatmanager = XmppConnectTool.getInstance(context).getChatManager();
            // With no chat manager nothing is sent; the status stays -1, so the run loop still
            // resends and then fails.
            if (chatmanager != null) {
            	Chat chat = chatmanager.createChat(friend, null);
            	chat.sendMessage(message);
            }
        }

        @Override
        public void run() {
            String uuid = "";
            String message = "";
            String friend = "";
            int sendMode = 0;
            String receiptIds = "";
            boolean isWithdraw = false;
            // Receipt sends carry comma-separated message ids rather than an XmppMsg.
            boolean isReceipt = "send_receipt_msg".equals(intent.getAction());
            if(isReceipt) {
                receiptIds = intent.getStringExtra("message");
                JsonObject bean = new JsonObject();
                bean.addProperty("msg", receiptIds);
                // Builds the body {"msg": ids, "sys": 2} and gives it a new uuid.
                bean.addProperty("sys", Integer.valueOf(2));
                message = bean.toString();
                uuid = StringUtils.getUUID();
                sendMode = intent.getIntExtra("type", 0);
                friend = intent.getStringExtra("fid");
                // A placeholder row with status -1 gives the polling loop a row to read for this
                // uuid.
                XmppMsg xmppMsg = new XmppMsg();
                xmppMsg.setUuid(uuid);
                xmppMsg.setSendStatus(-1);
                XmppDbTool.getInstance(null).insertInnerMessage(xmppMsg);
            } else {
                XmppMsg msg = (XmppMsg) intent.getSerializableExtra("m");
                friend = intent.getStringExtra("f");
                sendMode = intent.getIntExtra("s", 0);
                //消息的id
                uuid = msg.getUuid();
                final ChatUtils chatBuilder = new ChatUtils();
                @SuppressWarnings("unchecked")
                HashMap<String, String> map = (HashMap<String, String>) intent.getSerializableExtra("extras");
                message = chatBuilder.buildMessage(msg, map);
                // A withdraw is known only from sysType in the extras map.
                if (map != null && SysType.WITHDRAW.getSysTypeValue().equals(map.get("sysType"))){
                    isWithdraw = true;
                }
            }

            XmppConnectTool connectTool = XmppConnectTool.getInstance(AppContext.getInstance());
            // Not logged in: normal messages are marked failed; receipts are dropped.
            if (!connectTool.isXmppLogin()) {
                if(!isReceipt) sendFail(uuid);
                return;
            }
            try {
                // Trace: after each send, times goes 1 to 2, 2 to 3, then 3 to 4. The loop stops
                // when the status leaves -1 or when times reaches 4, so a message is sent at most
                // three times, about 30 seconds in total.
                int times = 1;
                int status;
                while (true) {
                    sendMessage(message, friend, uuid, sendMode);
                    try {
                        // 等待 10 秒后查询发送状态
                        TimeUnit.SECONDS.sleep(10);
                        status = XmppDbTool.getInstance(null).selectMessageSendStatus(uuid);
                    } catch (InterruptedException e) {
                        if(!isReceipt) sendFail(uuid);
                        return;
                    }
                    times++;
                    // 状态仍为 -1 时重发，最多发送 3 次
                    if (status != -1 || times >= 4) {
                        break;
                    }
                    // Resends use send mode 1 in place of the caller's mode.
                    sendMode = 1;
                }
                // Receipt ids are updated however the status ended; a normal message still at -1
                // is reported as failed.
                if(isReceipt) {
                    XmppDbTool.getInstance(null).updateReceiptStatus(receiptIds.split(","));
                } else if (status == -1) {
                    sendFail(uuid);
                }
                // Deletes the withdraw notice's own row once the send attempts are over.
                if(isWithdraw) XmppDbTool.getInstance(null).deleteOneMessage(uuid, true);
            } catch (Exception e) {
                LogUtils.e("Exception:send_norm_msg" + e.getMessage());
                if(!isReceipt) sendFail(uuid);
            }
        }
    }

}
