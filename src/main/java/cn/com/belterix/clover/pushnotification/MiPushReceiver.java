/*
 * Receives Xiaomi push callbacks, converts each message into a PushMessageDTO and forwards it to a
 * PushReceiverListener. Arrived and pass-through messages go to their listener hooks, clicked
 * notifications are routed through onClickMsg, and a successful register result stores the regId
 * and reports it. Command results update per-instance fields holding the last known regId, alias,
 * account, topic and accepted time window; nothing in this class reads those fields back.
 */
package cn.com.belterix.clover.pushnotification;

import android.content.Context;
import android.text.TextUtils;

import cn.com.belterix.util.StringUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.HashMap;
import java.util.List;

public class MiPushReceiver extends PushMessageReceiver {
	
	public MiPushReceiver() {}
	
	PushReceiverListener helper = new PushReceiverListener();
	
    /**
     * Written only when a command succeeds or when a message carries a topic or alias.
     */
    private String mRegId;
    private String mTopic;
    private String mAlias;
    private String mAccount;
    private String mEndTime;
    private String mStartTime;

	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage msg) {
		// A message with a topic records only the topic; the alias is taken only when the topic is
		// empty.
		if (!TextUtils.isEmpty(msg.getTopic())) {
            mTopic = msg.getTopic();
        } else if (!TextUtils.isEmpty(msg.getAlias())) {
            mAlias = msg.getAlias();
        }
		PushMessageDTO dto = MiPushMessage2PushMessageDTO(msg);
		helper.onReceivePassThroughMsg(dto);
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage msg) {
		PushMessageDTO dto = MiPushMessage2PushMessageDTO(msg);
		helper.onClickMsg(context, dto); 
	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage msg) {
		if (!TextUtils.isEmpty(msg.getTopic())) {
            mTopic = msg.getTopic();
        } else if (!TextUtils.isEmpty(msg.getAlias())) {
            mAlias = msg.getAlias();
        }
		PushMessageDTO dto = MiPushMessage2PushMessageDTO(msg);
		helper.onReceiveMsg(dto);
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage msg) {
		String command = msg.getCommand();
        List<String> arguments = msg.getCommandArguments();
        // Missing or short argument lists yield null rather than throwing.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // A result code of 0 marks success; failed commands leave the fields unchanged.
            if (msg.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (msg.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            // Unset commands store their first argument the same way the matching set commands do.
            if (msg.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("set-account".equals(command)) {
            if (msg.getResultCode() == 0L) {
                mAccount = cmdArg1;
            }
        } else if ("unset-account".equals(command)) {
            if (msg.getResultCode() == 0L) {
                mAccount = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (msg.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (msg.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            // accept-time carries two arguments, stored as the start and then the end of the
            // window.
            if (msg.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage msg) {
        String command = msg.getCommand();
        List<String> arguments = msg.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        // Unlike onCommandResult, this path also notifies the listener, which sets
        // PushUtils.PUSH_REG_ID.
        if ("register".equals(command)) {
            if (msg.getResultCode() == 0L) {
                mRegId = cmdArg1;
                helper.onRegistSuccess(mRegId);
            }
        }
	}
	
	/**
	 * Unlike the Huawei conversion, title and description come from the message and content is
	 * left unset.
	 */
	private PushMessageDTO MiPushMessage2PushMessageDTO(MiPushMessage miPushMessage) {
		PushMessageDTO dto = new PushMessageDTO();
    	dto.setPushType(PushUtils.MI);
    	dto.setTitle(miPushMessage.getTitle());
    	dto.setDescription(miPushMessage.getDescription());
    	HashMap<String,String> extras = (HashMap<String,String>) miPushMessage.getExtra();
    	dto.setIntentExtra(extras);
        String sys;
        // sys is parsed only when non-empty, so for a message without it setSys is never called on
        // the DTO.
        if (!StringUtils.isEmpty(sys = extras.get("sys"))){
            dto.setSys(Integer.parseInt(sys));
        }
        dto.setSysType(extras.get("sysType"));
		return dto;
	}
}
