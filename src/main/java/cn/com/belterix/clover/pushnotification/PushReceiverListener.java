/*
 * Shared handling for push events from both receivers: a registration stores the id in
 * PushUtils.PUSH_REG_ID, and a notification click either broadcasts the message extras to the
 * running app or starts JXTMain with them.
 */
package cn.com.belterix.clover.pushnotification;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.com.belterix.clover.common.ActivityManager;
import cn.com.belterix.util.LogUtils;

import com.iflytek.JXTMain;

class PushReceiverListener{
	void onRegistSuccess(String message) {
        // PushUtils.getRegId returns this value before it consults any stored token.
        PushUtils.PUSH_REG_ID = message;
        LogUtils.d("regid = " + message);
	}
	void onReceivePassThroughMsg(PushMessageDTO dto) {
		
	}
	void onClickMsg(Context context, PushMessageDTO dto) {
		
        
        // Huawei and other devices differ only in which ActivityManager check decides whether the
        // app is running.
        if (DeviceUtils.isHuaweiMobile()) {
        	if(ActivityManager.getInstance().isAppInProcessHuawei(context)) {
        		//在运行 
        		Intent intent = new Intent();
        		// setPackage limits the broadcast to receivers inside this app.
        		intent.setAction("cn.com.belterix.NOTIFICATION_OPENED");
        		// The extras map travels under Intent.EXTRA_STREAM, so receivers must read that
        		// key.
        		intent.putExtra(Intent.EXTRA_STREAM, dto.getIntentExtra());
				intent.setPackage(context.getPackageName());
        		context.sendBroadcast(intent);
        		
        		Log.d("PushClickLog", "sssssssssss");
        	} else {
        		Intent intent = new Intent(context, JXTMain.class);
        		// FLAG_ACTIVITY_NEW_TASK is required because the context comes from a push
        		// receiver, not an activity.
        		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
        	    	    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.putExtra(Intent.EXTRA_STREAM, dto.getIntentExtra());
        		context.startActivity(intent);
        		Log.d("PushClickLog", "qqqqqqqq");
        	}
        	
        } else {
        	if(ActivityManager.getInstance().isAppInProcess(context)) {
        		//在运行 
        		Intent intent = new Intent();
        		intent.setAction("cn.com.belterix.NOTIFICATION_OPENED");
        		intent.putExtra(Intent.EXTRA_STREAM, dto.getIntentExtra());
				intent.setPackage(context.getPackageName());
        		context.sendBroadcast(intent);
        		Log.d("PushClickLog", "sssssssssss");
        	} else {
        		Intent intent = new Intent(context, JXTMain.class);
        		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
        	    	    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.putExtra(Intent.EXTRA_STREAM, dto.getIntentExtra());
        		context.startActivity(intent);
        		Log.d("PushClickLog", "qqqqqqqq");
        	}
        }
		
		
	}
	void onReceiveMsg(PushMessageDTO dto) {
		
	}
}
