/*
 * Receives Huawei push callbacks and turns them into PushMessageDTO objects handed to a
 * PushReceiverListener. Pass-through payloads are decoded as UTF-8 text. Notification opens and
 * button clicks cancel the shown notification, parse the JSON in the pushMsg extra and route the
 * click. A new token is saved to shared preferences under huaweipushtoken and recorded as the
 * registration id. Channel state changes are only logged.
 */
package cn.com.belterix.clover.pushnotification;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.support.api.push.PushReceiver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 华为Push消息回调入口，接收token、透传消息、通知事件和通道状态。
 */
public class HuaweiPushReceiver extends PushReceiver {
	
	public static final String TAG = "HuaweiPushRevicer";
	
	/**
	 * PushReceiverListener has no fields of its own, so every callback here can share this one
	 * instance.
	 */
	PushReceiverListener helper = new PushReceiverListener();
	

    public HuaweiPushReceiver() {
        super();
    }

    /**
     * 透传消息处理回调
     *
     * @param context：运用上下文。
     * @param msg：回调的消息
     * @param bundle：消息数据内容
     * @return 始终返回false
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {

        try {
            // Any decoding or listener error is caught below, so the callback still returns false.
            String content = "收到一条Push透传消息： " + new String(msg, "UTF-8");
            PushMessageDTO dto = new PushMessageDTO();
            dto.setPushType(PushUtils.HUAWEI);
  
            dto.setContent(content);
            helper.onReceivePassThroughMsg(dto);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A missing pushNotifyId reads as 0, which skips the cancel.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }

            String content = "收到通知附加消息： " + extras.getString("pushMsg");
            
            PushMessageDTO dto = HuaweiPushMsg2PushMessageDTO(extras);
            
            helper.onClickMsg(context, dto);
        }
        extras.getString("pushMsg");
        // Runs for every event, including the handled open and click ones.
        super.onEvent(context, event, extras);
    }

    /**
     * PUSH通道状态变化通知
     * @param context：运用上下文。
     * @param pushState：通道状态
     */
    @Override
    public void onPushState(Context context, boolean pushState) {
        String content = "Push连接状态为:" + pushState;
        Log.i("TAG", content);
        
    }

    /**
     * 获取到token后保存token并通知注册成功。
     */
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String belongId = extras.getString("belongId");
        String content = "belongId为:" + belongId;
        Log.i(TAG, content);
        String Token = "Token为:" + token;
        Log.i(TAG, Token);
        // PushUtils.getRegId reads this key back on Huawei devices when no id is held in memory.
        AppContext.getSharedPreferenceUtils().put("huaweipushtoken", token);
        // Sets PushUtils.PUSH_REG_ID to the token.
        helper.onRegistSuccess(token);
       
    }
    
    private PushMessageDTO HuaweiPushMsg2PushMessageDTO(Bundle extras) {
    	PushMessageDTO dto = new PushMessageDTO();
    	dto.setPushType(PushUtils.HUAWEI);
    	dto.setTitle("");
    	dto.setDescription("");
    	dto.setContent("");
    	HashMap<String, String> extrasHashMap;
    	String pushMsg = extras.getString("pushMsg");
        LogUtils.d("huawei receiver: " + pushMsg);
        Gson gson = new Gson();
        // pushMsg is a JSON array of string maps; e.g. [{"sys":"3"},{"sysType":"a"}] merges into
        // {sys=3, sysType=a}, and a later map overwrites a repeated key.
        List<Map<String,String>> customExtras = gson.fromJson(pushMsg,
				new TypeToken<List<Map<String,String>>>(){}.getType());
        extrasHashMap = new HashMap<>(5);
        for (int i=0 ;i < customExtras.size(); i++) {
        	extrasHashMap.putAll(customExtras.get(i));
        }
    	
    	dto.setIntentExtra(extrasHashMap);
        String sys;
        // sys must be an integer string, otherwise parseInt throws, and onEvent does not catch it.
        if (!StringUtils.isEmpty(sys = extrasHashMap.get("sys"))){
            dto.setSys(Integer.parseInt(sys));
        }
        dto.setSysType(extrasHashMap.get("sysType"));
		return dto;
	}
}
