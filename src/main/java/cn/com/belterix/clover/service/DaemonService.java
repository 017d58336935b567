/*
 * Started service that, on each start command, launches the chat service if the app reports a
 * logged-in user.
 */
package cn.com.belterix.clover.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.com.belterix.chat.service.XmppChatService;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.util.LogUtils;

/**
 * 守护服务：由主界面启动，被 AwakeReceiver 唤醒；已登录时保证聊天服务在运行，被系统回收后自动重启。
 */
public class DaemonService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.e("DaemonService:onStartCommand");
        if (AppContext.getInstance().isLogin()) {
            startService(new Intent(this, XmppChatService.class));
        }
        // START_STICKY has the system recreate the service after it is killed, which runs this
        // login check again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
