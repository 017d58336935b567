/*
 * Broadcast receiver that starts DaemonService for any broadcast carrying an action; it logs each
 * receipt and returns early when the context, intent or action is null.
 */
package cn.com.belterix.clover.mainreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.belterix.clover.service.DaemonService;
import cn.com.belterix.util.LogUtils;

public class AwakeReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.e("AwakeReceiver:receive");
        if (context == null || intent == null || intent.getAction() == null) {
            return ;
        }
        context.startService(new Intent(context, DaemonService.class));
    }

}
