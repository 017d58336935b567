/*
 * Schedules a jump to the meeting timeout screen after a delay that the start intent supplies. The
 * handler is created when the service object is constructed, on the main thread. Because of this,
 * the posted Runnable runs on the main looper rather than on the IntentService worker thread that
 * handles the intent.
 */
package cn.com.belterix.videomeeting.task;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.belterix.videomeeting.VideoMeetingTimeoutActivity;

import java.lang.ref.WeakReference;

public class TimeoutIntentService extends IntentService {

    private Handler mHandler = new MHandler(this);

    public TimeoutIntentService() {
        super("TimeoutIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sendServiceStatus("服务启动");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // Bundle.getLong returns 0 when the key is absent, in which case the Runnable is posted
        // with no delay.
        long delayMills = extras.getLong("delayMills");

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //跳转到超时页面。
                Intent intent = new Intent(TimeoutIntentService.this, VideoMeetingTimeoutActivity.class);
                // Starting an activity from a service context requires a new task, which is why
                // FLAG_ACTIVITY_NEW_TASK is set.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }, delayMills);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sendServiceStatus("服务结束");
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a destroyed service
     * reachable.
     */
    private static class MHandler extends Handler {
        WeakReference<TimeoutIntentService> ref;

        public MHandler(TimeoutIntentService service) {
            ref = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            TimeoutIntentService service = ref.get();
            if (service == null) {
                return;
            }
            int what = msg.what;
        }
    }

    private void sendServiceStatus(String status) {
    }

    private void sendThreadStatus(String threadName, int status) {
    }
}
