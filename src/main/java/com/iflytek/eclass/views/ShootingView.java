/*
 * Video capture screen built on MovieRecorderView: one button cycles through record, stop, play
 * and stop-play, and a finish button can hand the recorded file back to the caller. record_state
 * holds the current step. Button taps change it directly, while record-finish and play-finish
 * arrive as ShootingEvents over EventBus and are handled in onEventMainThread. A Timer drives the
 * progress bar during playback, a home-key receiver and onPause end a running recording, and a
 * stopped recording gets a PNG thumbnail next to the video when one can be made. Recording starts
 * only after ShootingViewPermissionsDispatcher confirms audio and camera permissions.
 */
package com.iflytek.eclass.views;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;

import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.events.ShootingEvents;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.views.dialogs.ChooseDialog;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.ScreenUtil;
import com.iflytek.utilities.shooting.MovieRecorderView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 拍摄页面
 */
@RuntimePermissions
public class ShootingView extends InsideActivity {
    private final String TAG = "ShootingView";
    public MovieRecorderView view;
    private TextView back, finish, text;
    private ProgressBar progress;
    private ImageButton button;
    private ChooseDialog mChooseDialog;
    /**
     * Starts in RECORD_START; the value moves START → STOP (recording) → PLAY (recorded, idle) →
     * PLAY_RESET (playing) → PLAY, and the finish tap sets it back to START.
     */
    private int record_state = 0;
    static final int RECORD_START = 0;
    static final int RECORD_STOP = 1;
    static final int RECORD_PLAY = 2;
    static final int RECORD_PLAY_RESET = 3;
    private Timer mTimer;
    /**
     * Counts playback ticks from the Timer; it is compared with view.getTimeCount() to detect the
     * end.
     */
    private int playTimeCount;
    /**
     * Result code passed to setResult when the video is returned to the caller.
     */
    public static int FROM_SHOOTING = 40;
    /**
     * 应用
     */
    private EClassApplication app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shooting_view);
        //应用
        app = (EClassApplication) getApplicationContext();
        // 统计用户
        if (app.getCurrentUser() != null && !TextUtils.isEmpty(app.getCurrentUser().getUserId())) {
            FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
        }
        // Registration here pairs with the unregister in onDestroy; events are delivered to
        // onEventMainThread.
        EventBus.getDefault().register(this);

        view = (MovieRecorderView) findViewById(R.id.view);
        back = (TextView) findViewById(R.id.back);
        finish = (TextView) findViewById(R.id.finish);
        button = (ImageButton) findViewById(R.id.button);
        text = (TextView) findViewById(android.support.design.R.id.text);
        progress = (ProgressBar) findViewById(R.id.progress);

        int mScreenWidth = ScreenUtil.getWidth(this);
        // The preview keeps a 480:640 width-to-height ratio using integer math, e.g. a
        // 720-pixel-wide screen gives a height of 960.
        int mScreenHeight = mScreenWidth * 640 / 480;
        // 设置预览区域高度
        try {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.height = mScreenHeight;
            view.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        view.setProgressBar(progress);

        //注册home监听广播
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (view != null) {
            // PLAY_RESET here means playback was under way when the screen paused, so playback
            // restarts from the beginning with the counter and bar reset.
            if (record_state == RECORD_PLAY_RESET) {
                view.startPlay();
                progress.setProgress(0);
                playTimeCount = 0;
            }
        }
    }

    public void buttonClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBack();
                break;
            case R.id.finish:
                // Finishing resets the state to START first, so a launch without the matching from
                // value leaves the screen ready for a new recording.
                record_state = RECORD_START;
                button.setBackgroundResource(R.drawable.shooting_record);
                // The result is set and the screen closed only when launched with from equal to 7;
                // other callers just get the reset.
                if (getIntent().getIntExtra("from", 0) == 7) {
                    String path = view.getmVecordFile().getPath();
                    Intent intent = new Intent();
                    intent.putExtra("from_type", "from_video");
                    intent.putExtra("videoUrl", path);
                    // The recorder's time count is multiplied by 50 and sent as "time".
                    intent.putExtra("time", view.getTimeCount() * 50);
                    setResult(FROM_SHOOTING, intent);
                    finish();
                }
                break;
            case R.id.button:
                switch (record_state) {
                    case RECORD_START:
                        // The state and controls switch to recording before the permission check,
                        // so a denial has to undo them through resetRecordState.
                        record_state = RECORD_STOP;
                        text.setText("点击停止录制");
                        back.setEnabled(false);
                        finish.setEnabled(false);
                        button.setBackgroundResource(R.drawable.shooting_stop);
                        ShootingViewPermissionsDispatcher.recordWithPermissionCheck(this);
                        break;
                    case RECORD_STOP:
                        // Stopping uses the same event as the recorder's own finish and the home
                        // key, so every stop path shares one handler.
                        EventBus.getDefault().post(new ShootingEvents(EventsConfig.SHOOTING_RECORD_FINISH));
                        break;
                    case RECORD_PLAY:
                        record_state = RECORD_PLAY_RESET;
                        text.setText("点击停止播放");
                        button.setBackgroundResource(R.drawable.shooting_stop);

                        progress.setProgress(0);
                        // The bar's maximum is trimmed by one PROGRESS_FRAM when the recording is
                        // longer than two of them; e.g. with PROGRESS_FRAM 10, a count of 45 gives
                        // a maximum of 35, while a count of 15 keeps 15. The end check below still
                        // compares with the full count.
                        progress.setMax(view.getTimeCount() > 2 * MovieRecorderView.PROGRESS_FRAM ?
                                        (view.getTimeCount() - 1 * MovieRecorderView.PROGRESS_FRAM)
                                        : view.getTimeCount()
                        );
                        LogUtil.debug(TAG, "record total time", view.getTimeCount() + "");
                        playTimeCount = 0;
                        mTimer = new Timer();
                        // The task runs on the Timer's thread, so it only moves the bar and posts
                        // events, leaving the state change to the main-thread handler.
                        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (record_state == RECORD_PLAY_RESET) {
                                    playTimeCount++;
                                    progress.setProgress(playTimeCount);
                                    // Once the count is reached a finish event is posted on every
                                    // tick until the handler cancels the Timer; the handler's
                                    // state guard turns the repeats into no-ops.
                                    if (playTimeCount >= view.getTimeCount()) {
                                        EventBus.getDefault().post(new ShootingEvents(EventsConfig.SHOOTING_PLAY_FINISH));
                                    }
                                } else {
                                    // If the state left PLAY_RESET by another path, the tick
                                    // requests the same finish handling.
                                    EventBus.getDefault().post(new ShootingEvents(EventsConfig.SHOOTING_PLAY_FINISH));
                                }
                            }
                        }, 0, 1000 / MovieRecorderView.PROGRESS_FRAM);
                        view.startPlay();
                        break;
                    case RECORD_PLAY_RESET:
                        // Stopping playback early uses the same event as reaching the end.
                        EventBus.getDefault().post(new ShootingEvents(EventsConfig.SHOOTING_PLAY_FINISH));
                        break;
                }
                break;
        }
    }

    @NeedsPermission({
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    })
    void record() {
        view.record(new MovieRecorderView.OnRecordStateListener() {

            @Override
            public void onRecordStart() {

            }

            @Override
            public void onRecordFinish() {
                EventBus.getDefault().post(new ShootingEvents(EventsConfig.SHOOTING_RECORD_FINISH));
            }
        });
    }

    @OnShowRationale({
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    })
    void showRationaleForRecord(PermissionRequest request) {
        UIhelper.showRationale(this, request, getString(R.string.permission_for_record));
    }

    @OnNeverAskAgain({
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    })
    void askForRecord() {
        resetRecordState();
        UIhelper.showLauncherSetting(this, getString(R.string.permission_for_record));
    }

    @OnPermissionDenied({
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    })
    void onRecordDenied() {
        resetRecordState();
    }

    /**
     * Undoes the recording setup made by the button tap, returning to START with an empty prompt
     * and enabled back and finish controls.
     */
    private void resetRecordState() {
        record_state = RECORD_START;
        text.setText("");
        back.setEnabled(true);
        finish.setEnabled(true);
        button.setBackgroundResource(R.drawable.shooting_record);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        }
        return false;
    }

    public void onBack() {
        // During recording (RECORD_STOP) back is ignored, so a recording must be stopped first;
        // every other state closes the screen.
        if (record_state == RECORD_START) {
            finish();
        } else if (record_state == RECORD_PLAY || record_state == RECORD_PLAY_RESET) {
            finish();
        }
    }

    /**
     * 显示提问对话框
     *
     * @param message
     * @param leftButtonName
     * @param rightButtonName
     * @param leftButtonClick
     * @param righButtonClict
     */
    private void showChooseDialog(String message, String leftButtonName, String rightButtonName, DialogInterface.OnClickListener leftButtonClick, DialogInterface.OnClickListener righButtonClict) {
        // 取消确认对话框
        DialogUtil.cancelDialog(mChooseDialog);
        // The field is replaced only after the old dialog is cancelled, keeping a single choice
        // dialog at a time.
        mChooseDialog = DialogUtil.createChooseDialog(
                ShootingView.this, message,
                leftButtonName, rightButtonName,
                leftButtonClick,
                righButtonClict
        );
        mChooseDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Each cleanup step has its own try block, so a failure such as unregistering a receiver
        // that is not registered does not skip the rest.
        try {
            unregisterReceiver(mHomeKeyEventReceiver);
        } catch (Exception e) {
        }
        DialogUtil.cancelDialog(mChooseDialog);
        try {
            view.releasePlay();
        } catch (Exception e) {
        }
        try {
            view.stop();
        } catch (Exception e) {
        }
        try {
            if (mTimer != null) {
                mTimer.cancel();
            }
        } catch (Exception e) {
        }
        try {
            // bitmap is set only by onPause during a recording, so here it is often null and the
            // resulting exception is swallowed.
            bitmap.recycle();// 释放图片
        } catch (Exception e) {
        }
    }

    private Bitmap bitmap = null; // 视频缩略图
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        final String SYSTEM_REASON = "reason";
        final String SYSTEM_HOME_KEY = "homekey";
        final String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // Only the homekey reason acts, and only while recording.
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    if (record_state == RECORD_STOP) {
                        EventBus.getDefault().post(new ShootingEvents(EventsConfig.SHOOTING_RECORD_FINISH));
                    }
                }
            }
        }
    };

    /**
     * 保存视频截图
     *
     * @param bitmap  视频截图
     * @param bitName 文件路径
     */
    public void saveBitmap(Bitmap bitmap, String bitName) {
        // Drops the last four characters of the path and appends ".png", e.g. "/v/clip.mp4"
        // becomes "/v/clip.png"; a path shorter than four characters makes substring throw.
        bitName = bitName.substring(0, bitName.length() - 4);
        File filePic = new File(bitName + ".png");
        // An existing thumbnail is removed first so the new one is written from scratch.
        if (filePic.exists()) {
            filePic.delete();
        }
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(filePic);
            // PNG is lossless, so the quality argument 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);//bmp.compress()压缩图片
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(ShootingEvents event) {
        switch (event.getType()) {
            case EventsConfig.SHOOTING_RECORD_FINISH:
                // The guard makes repeated finish events from a manual stop, the recorder callback
                // or the home key act once: the recorder is stopped, playback prepared and a
                // thumbnail saved.
                if (record_state != RECORD_PLAY) {
                    record_state = RECORD_PLAY;
                    text.setText("点击播放");
                    back.setEnabled(true);
                    finish.setEnabled(true);
                    button.setBackgroundResource(R.drawable.shooting_play);
                    view.stop();
                    view.initPlay();
                    // 生成视频缩略图
                    Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(view.getmVecordFile().getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
                    if (thumbnail != null) {
                        saveBitmap(thumbnail, view.getmVecordFile().getPath());
                    }
                }
                break;
            case EventsConfig.SHOOTING_PLAY_FINISH:
                // Any state other than PLAY is brought back to PLAY, cancelling the Timer and
                // stopping playback; a second event finds PLAY and does nothing.
                if (record_state != RECORD_PLAY) {
                    record_state = RECORD_PLAY;
                    text.setText("点击播放");
                    button.setBackgroundResource(R.drawable.shooting_play);
                    try {
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                        view.stopPlay();
                    } catch (Exception e) {
                        LogUtil.error(TAG, "e2");
                    }
                    playTimeCount = 0;
                }
                break;
        }
    }

    @Override
    public void onPause() {
        // A recording still running when the screen pauses is finished here with the same steps as
        // the finish event, and its thumbnail is kept in the bitmap field for onDestroy to
        // recycle.
        if (record_state == RECORD_STOP) {
            record_state = RECORD_PLAY;
            text.setText("点击播放");
            back.setEnabled(true);
            finish.setEnabled(true);
            button.setBackgroundResource(R.drawable.shooting_play);
            view.stop();
            view.initPlay();
            bitmap = ThumbnailUtils.createVideoThumbnail(view.getmVecordFile().getPath(), MediaStore.Images.Thumbnails.MINI_KIND); // 生成视频缩略图
            if (bitmap != null) {
                saveBitmap(bitmap, view.getmVecordFile().getPath());
            }
        }
        // Playback is paused rather than stopped; onResume restarts it when the state is
        // PLAY_RESET.
        if (view != null) {
            if (view.isPlaying()) {
                view.onPause();
            }
        }
        super.onPause();
    }

}
