/*
 * Shows a one-minute countdown and closes the screen when the user taps the finish view or when
 * the remaining time reaches 57 seconds. The timer is created with the activity, cancelled in
 * onStop and started again in onRestart, so it does not tick while the screen is stopped.
 */
package cn.com.belterix.videomeeting;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import cn.com.belterix.clover.R;

public class VideoMeetingTimeoutActivity extends Activity {


    private TextView tvTime;
    private TextView tvFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_meeting_timeout);

        tvTime = (TextView) findViewById(R.id.tv_time);
        tvFinish = (TextView) findViewById(R.id.tv_finish);

        // Started here, and started again in onRestart after onStop cancels it.
        timer.start();

        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Runs for 60000 ms and ticks every 1000 ms.
     */
    private CountDownTimer timer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, rounded down: 59400 ms gives 59 and shows "00:00:59".
            long times = millisUntilFinished / 1000;
            if (times == 57) {
                timer.cancel();
                finish();
            } else {
                tvTime.setText("00:00:" + times);
            }
        }

        @Override
        public void onFinish() {

        }
    };


    @Override
    protected void onStop() {
        super.onStop();
        timer.cancel();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // CountDownTimer.start counts again from the full minute instead of resuming where it
        // stopped.
        timer.start();
    }
}
