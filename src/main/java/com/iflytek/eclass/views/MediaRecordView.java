/*
 * Runs a voice-memo screen where the user records audio, plays it back with a round progress ring,
 * attaches one picture and confirms. RecorderManager calls back onStart, onRecordData, onFinished
 * and onError. These write the PCM to an AAC file, and to a Speex file when an evaluate path was
 * passed in, then post messages to RecordHandler. RecordHandler calls the UI methods on the thread
 * that created it in onCreate. The int opType holds the shared state: 0 idle, 1 recording, 2 take
 * kept and playable, 3 playing. The main button's click branches on it. On confirm, when launched
 * with from 7, the file name, path, length in milliseconds and picture path go back to the caller
 * with result code 20.
 */
package com.iflytek.eclass.views;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;

import com.iflytek.eclass.AppConstants;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.media.record.AudioPlayManager;
import com.iflytek.eclass.media.record.IflyAudioPlay;
import com.iflytek.eclass.media.record.RecordSettingAdapter;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.recinbox.bl.dal.AacFileWriter;
import com.iflytek.recinbox.bl.dal.SpeexFileWriter;
import com.iflytek.recinbox.bl.record.IRecorderListener;
import com.iflytek.recinbox.bl.record.RecordParams;
import com.iflytek.recinbox.bl.record.RecorderManager;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.RoundProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Acts both as the click listener for its own views and as the listener that receives recorder
 * callbacks.
 */
public class MediaRecordView extends InsideActivity implements View.OnClickListener , IRecorderListener {

    public static final String TAG = "MediaRecordView";

    private ImageView recordOPBtn;

    private ImageView recordStopBtn;

    private TextView recordOPName;

    private RelativeLayout recordPhotoAdd;

    private RelativeLayout recordingLayout;

    private ImageView recordImgBg;

    private ImageView recordImgBgCopy;

    private TextView recordLengthView;

    private FrameLayout recordIngFrameLayout;

    private FrameLayout recordRedoLayout;

    private FrameLayout stopFrameLayout;

    private RoundProgressBar playProgress;

    private LinearLayout photoAddLayout;

    private TextView okBtn;

    private ImageView previewImage;

    private IflyAudioPlay audio;

    /**
     * Moved by audioImple, stopPlay, onMsgFinish, reRecord, complete, quitView and the playback
     * completion listener; each click on the main button reads it to choose start, stop or play.
     */
    private int opType = 0;

    /**
     * Peak sample that fills the level bar in onVolumeUi; a peak of 10000 gives half height, and
     * anything above 20000 is clamped to full height.
     */
    private double MAX_VOL = 20000.0;

    private Dialog mChooseDialog;

    private EClassApplication app;

    /**
     * Length of the last kept take in milliseconds, set in onMsgFinish; it stays 0 while idle or
     * recording and is the divisor that paces progressRunnable.
     */
    private long recordLength = 0;

    /**
     * Full path of the current audio file, set by getAudioFile when a take starts and cleared on
     * re-record or a failed confirm.
     */
    private String recordUrl = "";

    /**
     * Picture path from the album picker or the add-picture event, returned to the caller as
     * record_image.
     */
    private String urlPath = "";

    /**
     * Minimum kept length in milliseconds; shorter takes are discarded in onMsgFinish, and
     * quitView skips its confirmation dialog below it.
     */
    private int MIN_RECORD_LENGTH = 2000;

    /**
     * Main-thread handler that schedules progressRunnable ticks.
     */
    Handler handle = new Handler();

    /**
     * Launch source from the "from" extra; only FROM_HOMEWORK makes complete() return a result and
     * close the screen.
     */
    private int from = 0;

    private static final int FROM_HOMEWORK = 7;

    /**
     * Set by complete() and cleared when a new take starts; while set, onMsgFinish leaves the
     * length label as it is.
     */
    private boolean isFinish = false;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (EClassApplication) this.getApplicationContext();
        FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
        from = getIntent().getIntExtra("from", 0);
        // Keeps the display awake for as long as this window is shown, so the device does not
        // sleep during a long take.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.media_record_view);
        initView();
        // Stops whatever both shared players are still playing before any recording begins.
        IflyAudioPlay.getInstansce(this).stopPlay();
        AudioPlayManager.getManager().stop();
        mRecorder = RecorderManager.getInstance();
        // Built here on the main thread, so messages from the recorder callbacks are handled on
        // this thread's looper.
        mRecordHandler = new RecordHandler(this);
        // A path already set keeps priority; Bundle.getString with a default value needs API 12,
        // which the TargetApi annotation covers.
        if (TextUtils.isEmpty(mEvaluateFilePath) && getIntent().getExtras() != null)
            mEvaluateFilePath = getIntent().getExtras().getString("evaluate_path", "");
        // Paired with the unregister in onDestroy; without it onEventMainThread gets no events.
        EventBus.getDefault().register(this);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    protected void onNewIntent(Intent intent) {
        // A relaunch replaces the evaluate path; a missing key gives an empty string, which turns
        // Speex output off for the next take in onStart.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mEvaluateFilePath = bundle.getString("evaluate_path", "");
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * EventBus delivers here on the main thread through the onEventMainThread naming rule; an
     * AUDIO_RECORD_ADD_PIC event sets the picture just as an album result does in
     * onActivityResult.
     */
    public void onEventMainThread(BaseEvents event) {
        if (event.getType() == EventsConfig.AUDIO_RECORD_ADD_PIC) {
            photoAddLayout.setVisibility(View.GONE);
            previewImage.setVisibility(View.VISIBLE);
            urlPath = String.valueOf(event.getData());
            ImageLoader.getInstance()
                    .displayImage("file://" + urlPath, previewImage);
        }
    }

    private void initView() {
        recordOPBtn = (ImageView) findViewById(R.id.record_op_btn);
        recordOPBtn.setOnClickListener(this);

        recordStopBtn = (ImageView) findViewById(R.id.record_stop_btn);
        recordStopBtn.setOnClickListener(this);

        recordOPName = (TextView) findViewById(R.id.record_op_name);

        recordPhotoAdd = (RelativeLayout) findViewById(R.id.photo_add_layout);

        recordingLayout = (RelativeLayout) findViewById(R.id.record_ing);
        recordImgBg = (ImageView) findViewById(R.id.record_ing_bg);
        recordImgBgCopy = (ImageView) findViewById(R.id.record_ing_bg_copy);
        recordLengthView = (TextView) findViewById(R.id.record_time_length);
        recordIngFrameLayout = (FrameLayout) findViewById(R.id.record_ing_layout);

        recordRedoLayout = (FrameLayout) findViewById(R.id.record_redo);
        recordRedoLayout.setOnClickListener(this);

        photoAddLayout = (LinearLayout) findViewById(R.id.photo_add_btn);
        photoAddLayout.setOnClickListener(this);

        previewImage = (ImageView) findViewById(R.id.preview_img);
        previewImage.setOnClickListener(this);

        okBtn = (TextView) findViewById(R.id.post_save);
        okBtn.setOnClickListener(this);

        stopFrameLayout = (FrameLayout) findViewById(R.id.record_stop_layout);

        playProgress = (RoundProgressBar) findViewById(R.id.play_progress);
        playProgress.setProgress(0);
        // The tag holds progress as a Double percentage and progressRunnable casts it to Double,
        // so it must be reset with 0.0 and never an int 0.
        playProgress.setTag(0.0);
    }

    /**
     * Confirm action: stops playback and the recorder, then checks the file on disk before handing
     * it back.
     */
    private void complete() {
        isFinish = true;
        if (audio != null) {
            audio.stopPlay();
        }
        mRecorder.stopRecord(this);
        File file = new File(AppConstants.RECORD_PATH + fileName);
        long fileLength = 0;
        if (file.exists() && file.isFile()) {
            fileLength = file.length();
        }
        // A file under 2000 bytes after at least 2 ms of recording gets the permission-denied
        // toast, and every control returns to the idle state 0 layout with path and length
        // cleared.
        if (fileLength < 2000 && recordLength >= 2) {
            ToastUtil.showErrorToast(this,
                    getResources().getString(R.string.record_permission_denied));
            playProgress.setProgress(0);
            playProgress.setTag(0.0);
            handle.removeCallbacks(progressRunnable);
            stopFrameLayout.setVisibility(View.GONE);
            recordOPBtn.setVisibility(View.VISIBLE);
            InputStream is = getResources()
                    .openRawResource(R.drawable.record_ico_record_default);
            Bitmap mBitmap = BitmapFactory.decodeStream(is);
            closeStream(is);
            recordOPBtn.setImageBitmap(mBitmap);
            recordOPName.setText(getResources().getString(R.string.record_start));

            recordingLayout.setVisibility(View.GONE);
            recordLengthView.setVisibility(View.GONE);
            recordRedoLayout.setVisibility(View.GONE);

            recordingLayout.setVisibility(View.GONE);
            recordPhotoAdd.setVisibility(View.GONE);
            opType = 0;
            recordUrl = "";
            recordLength = 0;
            return;
        }
        // Only a homework launch gets a result; for other sources the screen stays open after the
        // recorder stops.
        if (from == FROM_HOMEWORK) {
            Intent data = new Intent();
            data.putExtra("record_image", urlPath);
            data.putExtra("from_type", "from_record");
            data.putExtra("record_length", recordLength);
            data.putExtra("record_url", recordUrl);
            data.putExtra("record_name", fileName);
            this.setResult(20, data);
            this.finish();
        }
    }

    private void audioImple() {
        // State 0 switches to the recording look and asks the handler to start; the recorder
        // itself starts in onStartRecord.
        if (opType == 0) {
            InputStream is = getResources()
                    .openRawResource(R.drawable.record_ico_record_press);
            Bitmap mBitmap = BitmapFactory.decodeStream(is);
            closeStream(is);
            recordOPBtn.setImageBitmap(mBitmap);
            recordOPName.setText(getResources().getString(R.string.record_finish));
            recordingLayout.setVisibility(View.VISIBLE);
            recordIngFrameLayout.setVisibility(View.VISIBLE);
            opType = 1;
            isFinish = false;
            mRecordHandler.sendEmptyMessage(MSG_START_RECORD);
        } else if (opType == 1) {
            mRecordHandler.sendEmptyMessage(MSG_STOP_RECORD);
        } else if (opType == 2) {
            recordOPBtn.setVisibility(View.GONE);
            stopFrameLayout.setVisibility(View.VISIBLE);
            recordOPName.setText(getResources().getString(R.string.record_click_stop));
            audio = IflyAudioPlay.getInstansce(MediaRecordView.this);
            try {
                audio.startPlay(AppConstants.RECORD_PATH, fileName);
            } catch (Exception e) {
                if (audio != null) {
                    audio.stopPlay();
                }
            }
            opType = 3;
            handle.post(progressRunnable);
            // When playback ends on its own, the UI returns to state 2 and the spent player is
            // released and replaced with a new MediaPlayer, so the next play does not use a
            // released one.
            audio.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopFrameLayout.setVisibility(View.GONE);
                    recordOPBtn.setVisibility(View.VISIBLE);
                    recordOPName.setText(getResources().getString(
                            R.string.record_click_play));
                    opType = 2;
                    handle.removeCallbacks(progressRunnable);
                    playProgress.setProgress(0);
                    playProgress.setTag(0.0);
                    audio.player.stop();
                    audio.player.release();
                    audio.player = new MediaPlayer();
                }
            });

        }
    }

    /**
     * Acts only in state 3: stops playback, empties the ring and returns to state 2.
     */
    private void stopPlay() {
        if (opType == 3) {
            stopFrameLayout.setVisibility(View.GONE);
            recordOPBtn.setVisibility(View.VISIBLE);
            recordOPName.setText(getResources().getString(R.string.record_click_play));

            if (audio != null) {
                audio.stopPlay();
            }

            opType = 2;
            handle.removeCallbacks(progressRunnable);
            playProgress.setProgress(0);
            playProgress.setTag(0.0);
        }
    }

    /**
     * Every 100 ms adds 10000/recordLength percent, so the ring reaches 100 after recordLength ms;
     * a 5000 ms take adds 2.0 per tick and needs 50 ticks. It stops re-posting itself once the
     * integer part passes 100.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            playProgress
                    .setTag(((Double) playProgress.getTag()) + 10000.0 / recordLength);
            int pro = (int) (((Double) playProgress.getTag()).doubleValue());
            playProgress.setProgress(pro);
            if (pro > 100) {
                handle.removeCallbacks(progressRunnable);
            } else {
                handle.postDelayed(progressRunnable, 100);
            }
        }
    };

    /**
     * Discards the current take. It disables and dims the confirm button, stops playback and the
     * ring, restores the record icon, empties the level bar, hides the length label, redo and
     * photo areas, and clears state, path and length back to idle.
     */
    private void reRecord() {
        okBtn.setEnabled(false);
        okBtn.setTextColor(getResources().getColor(R.color.transparent40));
        if (audio != null) {
            audio.stopPlay();
        }
        playProgress.setProgress(0);
        playProgress.setTag(0.0);
        handle.removeCallbacks(progressRunnable);
        stopFrameLayout.setVisibility(View.GONE);
        recordOPBtn.setVisibility(View.VISIBLE);
        InputStream is = getResources().openRawResource(
                R.drawable.record_ico_record_default);
        Bitmap mBitmap = BitmapFactory.decodeStream(is);
        closeStream(is);
        recordOPBtn.setImageBitmap(mBitmap);
        recordOPName.setText(getResources().getString(R.string.record_start));
        recordingLayout.setVisibility(View.VISIBLE);
        recordIngFrameLayout.setVisibility(View.VISIBLE);
        onVolumeUi(0);
        recordLengthView.setVisibility(View.GONE);
        recordRedoLayout.setVisibility(View.GONE);
        recordPhotoAdd.setVisibility(View.GONE);
        opType = 0;
        recordUrl = "";
        recordLength = 0;
    }

    /**
     * Opens the album picker with from 1 under request code 1; the chosen path comes back in
     * onActivityResult.
     */
    private void addAudioPic() {
        Intent intent = new Intent();
        intent.setClass(this, AlbumView.class);
        intent.putExtra("from", 1);
        startActivityForResult(intent, 1);
    }

    /**
     * Tapping the preview repeats the same picker request, so a new pick replaces urlPath.
     */
    private void switchPic() {
        Intent intent = new Intent();
        intent.setClass(this, AlbumView.class);
        intent.putExtra("from", 1);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            photoAddLayout.setVisibility(View.GONE);
            previewImage.setVisibility(View.VISIBLE);
            urlPath = data.getExtras().getString("url");
            ImageLoader.getInstance()
                    .displayImage("file://" + urlPath, previewImage);
        }
    }

    /**
     * Back is consumed and routed to quitView; every other key returns false without reaching the
     * superclass.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                quitView();
                return true;
        }
        return false;
    }

    private void quitView(){
        // recordLength is 0 during recording and until a take is kept, so this branch covers a
        // screen with no kept take and no running recording; it closes at once.
        if(recordLength < MIN_RECORD_LENGTH && (mRecorder == null || !mRecorder.isRecording())){
            this.finish();
            if (mRecorder != null) {
                mRecorder.stopRecord(this);
            }
        }else {

            // When a player has ever been created, it is stopped, released and replaced, and the
            // UI returns to state 2 before the prompt.
            if (audio != null) {
                stopFrameLayout.setVisibility(View.GONE);
                recordOPBtn.setVisibility(View.VISIBLE);
                recordOPName.setText(getResources().getString(R.string.record_click_play));

                opType = 2;
                handle.removeCallbacks(progressRunnable);
                playProgress.setProgress(0);
                playProgress.setTag(0.0);
                audio.player.stop();
                audio.player.release();
                audio.player = new MediaPlayer();
            }
            // While recording, the title uses the recording-specific prompt; the negative button
            // only closes the dialog, and the positive one closes the screen and stops the
            // recorder.
            showChooseDialog(getResources().getString(mRecorder != null && mRecorder.isRecording() ? R.string.recording_sure_to_quit : R.string.sure_to_quit),
                    getResources().getString(R.string.send_cancel),
                    getResources().getString(R.string.send_ok), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            DialogUtil.cancelDialog(mChooseDialog);
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MediaRecordView.this.finish();
                            if (mRecorder != null) {
                                mRecorder.stopRecord(MediaRecordView.this);
                            }
                        }
                    });
        }
    }


    /**
     * Public entry that leads into the same quit flow as the back key.
     */
    public void buttonClick(View view) {
        quitView();
    }

    /**
     * Cancels any earlier dialog before creating the new one, so mChooseDialog always refers to
     * the one on screen and onDestroy can close it.
     */
    private void showChooseDialog(String title, String negitiveText,
                                  String positiveText, DialogInterface.OnClickListener negativeBtnOnClickListener,
                                  DialogInterface.OnClickListener positiveBtnOnClickListener) {
        DialogUtil.cancelDialog(this.mChooseDialog);
        this.mChooseDialog = DialogUtil.createChooseDialog(this, title,
                negitiveText, positiveText, negativeBtnOnClickListener,
                positiveBtnOnClickListener);
        this.mChooseDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recording still running is stopped with a null argument, the same call onStopRecord
        // makes when its flag is false.
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.stopRecord(null);
        }
        DialogUtil.cancelDialog(this.mChooseDialog);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Message codes shared by the click path, the recorder callbacks and RecordHandler; they only
     * need to be distinct.
     */
    private static final int MSG_START_RECORD = 10;

    private static final int MSG_STOP_RECORD = 11;

    private static final int MSG_VOLUME = 12;

    private static final int MSG_START_OK = 13;

    private static final int MSG_START_ERROR = 14;

    private static final int MSG_FINISH = 15;

    /**
     * Shared recorder from RecorderManager.getInstance; its isRecording state drives quitView,
     * onDestroy and onMsgFinish.
     */
    private RecorderManager mRecorder;

    private Handler mRecordHandler;

    /**
     * When non-empty, onStart also opens a Speex writer at this path, so each take is written
     * twice.
     */
    private String mEvaluateFilePath;

    /**
     * Open from onStart until onFinished or onError closes and nulls it; onRecordData writes only
     * while it is set.
     */
    private AacFileWriter mAacFile;

    private SpeexFileWriter mSpeexFile;

    /**
     * Set when MSG_START_OK arrives and 0 until the first successful start, which onMsgFinish uses
     * to tell a real take from none.
     */
    private long mBeginTime;

    /**
     * Does nothing while the shared recorder is already recording; otherwise starts it with
     * default RecordParams, this activity as listener and the shared settings adapter.
     */
    private void onStartRecord() {
        if (!mRecorder.isRecording()) {
            RecordParams param = new RecordParams();
            mRecorder.startRecord(this, param, RecordSettingAdapter.getInstance());
        }
    }

    /**
     * The flag only chooses whether this activity or null is passed to stopRecord.
     */
    private void onStopRecord(String message, boolean isShowToast) {
        if (isShowToast)
            mRecorder.stopRecord(this);
        else
            mRecorder.stopRecord(null);
    }

    /**
     * Height = copy height × min(volume / 20000, 1); a volume of 5000 against a 200 px copy gives
     * 50 px. reRecord and onMsgFinish pass 0 to empty the bar.
     */
    private void onVolumeUi(int volume) {
        LogUtil.debug(TAG, "volume:" + volume);
        double value = volume / MAX_VOL;
        if (value > 1)
            value = 1;
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) recordImgBg.getLayoutParams();
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) recordImgBgCopy.getLayoutParams();
        params1.height = (int) (params2.height * value);
        recordImgBg.setLayoutParams(params1);
    }

    /**
     * Runs on MSG_FINISH: measures the take as now minus mBeginTime, then either keeps it in state
     * 2 or drops it back to state 0.
     */
    public void onMsgFinish() {
        LogUtil.debug(TAG, "onMsgFinish", "---->onMsgFinish");
        onStopRecord("录音结束，点击“开始”录音", false);
        recordLength = System.currentTimeMillis() - mBeginTime;

        // Kept only when the recorder has stopped, at least 2000 ms passed and a start was seen; a
        // 3700 ms take is kept and a 1500 ms one is not.
        if(!mRecorder.isRecording() && recordLength >= MIN_RECORD_LENGTH && mBeginTime >0){
            okBtn.setEnabled(true);
            okBtn.setTextColor(getResources().getColor(R.color.header_back_text_color));

            StateListDrawable select_bg = new StateListDrawable();
            Drawable normal_bg = getResources().getDrawable(R.drawable.record_ico_play_default);
            Drawable pressed_bg = getResources().getDrawable(R.drawable.record_ico_play_press);
            Drawable normal_bg2 = getResources().getDrawable(R.drawable.record_ico_play_press);

            // StateListDrawable uses the first state set that matches, so pressed must come before
            // enabled or the pressed image would never show.
            select_bg.addState(new int[]{android.R.attr.state_pressed}, normal_bg2);
            select_bg.addState(new int[]{android.R.attr.state_focused}, pressed_bg);
            select_bg.addState(new int[]{android.R.attr.state_enabled}, normal_bg);
            recordOPBtn.setImageDrawable(select_bg);
            recordOPName.setText(getResources().getString(R.string.record_click_play));
            recordPhotoAdd.setVisibility(View.VISIBLE);
            if (!isFinish) {
                // Integer division happens before rounding, so 3700 ms shows as 3''.
                recordLengthView.setText(Math.round(recordLength / 1000) + "''");
            }
            recordLengthView.setVisibility(View.VISIBLE);
            recordRedoLayout.setVisibility(View.VISIBLE);
            opType = 2;
        }else {
            recordingLayout.setVisibility(View.VISIBLE);
            recordIngFrameLayout.setVisibility(View.VISIBLE);
            onVolumeUi(0);

            // Zeroed before the check below, so the too-short toast depends only on mBeginTime
            // being set.
            recordLength = 0;
            InputStream is = getResources().openRawResource(
                    R.drawable.record_ico_record_default);
            Bitmap mBitmap = BitmapFactory.decodeStream(is);
            closeStream(is);
            recordOPBtn.setImageBitmap(mBitmap);
            recordOPName.setText(getResources().getString(R.string.record_start));
            if (recordLength < MIN_RECORD_LENGTH && mBeginTime > 0) {
                ToastUtil.showNoticeToast(MediaRecordView.this, getResources().getString(R.string.record_length_too_short));
            }
            opType = 0;
        }


    }

    /**
     * A start failure stops the recorder and sends the user to the launcher settings with the
     * record-permission text.
     */
    public void onMsgError(int reason) {
        LogUtil.debug(TAG, "onMsgError", "---->onMsgError");
        onStopRecord("开始录音出错", false);

        UIhelper.showLauncherSetting(this,getString(R.string.permission_for_record));
    }

    public void onMsgStart(RecordParams arg) {
        // The length measured in onMsgFinish starts from this moment.
        mBeginTime = System.currentTimeMillis();
    }

    /**
     * Routes each clickable view to its action by id; other ids are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_op_btn:
                audioImple();
                break;
            case R.id.record_stop_btn:
                stopPlay();
                break;
            case R.id.photo_add_btn:
                addAudioPic();
                break;
            case R.id.preview_img:
                switchPic();
                break;
            case R.id.post_save:
                complete();
                break;
            case R.id.record_redo:
                reRecord();
                break;
            default:
                break;
        }
    }

    /**
     * Recorder start callback. It closes any earlier writers and opens a new AAC file for this
     * take. getAudioFile also sets fileName and recordUrl, which playback and complete() read
     * later. On IOException it returns false and posts no message, so mBeginTime keeps its old
     * value.
     */
    @Override
    public boolean onStart(RecordParams params) {
        Message msg = mRecordHandler.obtainMessage(MSG_START_OK);
        try {
            if (mAacFile != null)
                mAacFile.close();
            mAacFile = new AacFileWriter();
            String filePath = getAudioFile();
            mAacFile.open(filePath);
            mAacFile.init(params.getSampleRate());
            if (mSpeexFile != null)
                mSpeexFile.close();
            if (!TextUtils.isEmpty(mEvaluateFilePath)) {
                mSpeexFile = new SpeexFileWriter();
                mSpeexFile.open(mEvaluateFilePath);
                mSpeexFile.init(params.getSampleRate());
            }
            params.setFileId(filePath);
            msg.obj = params;
            mRecordHandler.sendMessage(msg);
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Closes both writers, only logging close failures, and nulls them so later data is not
     * written. The error code then reaches onMsgError in arg1.
     */
    @Override
    public void onError(RecordParams params, int error) {
        if (mAacFile != null) {
            try {
                mAacFile.close();
            } catch (IOException e) {
                LogUtil.debug("", "", e.toString());
            }
            mAacFile = null;
        }
        if (mSpeexFile != null) {
            try {
                mSpeexFile.close();
            } catch (IOException e) {
                LogUtil.debug("", "", e.toString());
            }
            mSpeexFile = null;
        }
        Message msg = mRecordHandler.obtainMessage(MSG_START_ERROR);
        msg.arg1 = error;
        mRecordHandler.sendMessage(msg);
    }

    /**
     * Each PCM chunk goes to every open writer. Its peak sample is then posted as MSG_VOLUME for
     * the level bar, and the full chunk length is returned.
     */
    @Override
    public int onRecordData(byte[] data) {
        if (mAacFile != null) {
            mAacFile.appendPcmData(data, data.length);
        }
        if (mSpeexFile != null) {
            mSpeexFile.appendPcmData(data, data.length, false);
        }
        Message volumeMsg = mRecordHandler.obtainMessage(MSG_VOLUME);
        volumeMsg.arg1 = getDataVolume(data);
        mRecordHandler.sendMessage(volumeMsg);
        return data.length;
    }

    /**
     * Closes the AAC writer. The Speex writer first gets an empty chunk with its boolean argument
     * true, the only call that passes true, before it closes. Both are nulled, then MSG_FINISH
     * lets onMsgFinish judge the take.
     */
    @Override
    public void onFinished(RecordParams params) {
        if (mAacFile != null) {
            try {
                mAacFile.close();
            } catch (IOException e) {
                LogUtil.debug("", "", e.toString());
            }
            mAacFile = null;
        }
        if (mSpeexFile != null) {
            try {
                byte[] data = new byte[0];
                mSpeexFile.appendPcmData(data, data.length, true);
                mSpeexFile.close();
            } catch (IOException e) {
                LogUtil.debug("", "", e.toString());
            }
            mSpeexFile = null;
        }
        Message msg = mRecordHandler.obtainMessage(MSG_FINISH);
        mRecordHandler.sendMessage(msg);
    }

    @Override
    public void onRecordInterrupt() {

    }

    private String fileName;

    /**
     * Builds RECORD_PATH plus "record_" and a second-resolution timestamp that itself begins with
     * an underscore. Two takes started within the same second get the same name and path.
     */
    private String getAudioFile() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("_yyyyMMdd_HHmmss",
                Locale.CHINESE);
        fileName = "record_" + dateFormat.format(date) + ".mp3";
        recordUrl = AppConstants.RECORD_PATH + fileName;
        return recordUrl;
    }

    /**
     * Close failures on the raw resource stream are only logged.
     */
    private void closeStream(InputStream is) {
        try {
            is.close();
        } catch (IOException e) {
            LogUtil.debug("", "", e.toString());
        }
    }

    // peak sample of 16-bit little-endian PCM data
    private int getDataVolume(byte[] data) {
        // Starting at 0 means negative samples never count, so an empty, silent or all-negative
        // chunk reports 0.
        int volume = 0;
        // Steps two bytes at a time with a bound of length - 1, so a trailing odd byte is skipped.
        for (int index = 0; index < data.length - 1; index += 2) {
            // The low byte is masked to stop sign extension while the high byte keeps the sign;
            // bytes 0x10, 0x27 give 0x2710 = 10000, and 0x00, 0x80 give -32768.
            int value = (short) ((data[index + 1] << 8) + (data[index] & 0xFF));
            if (volume < value)
                volume = value;
        }
        return volume;
    }

    /**
     * Maps message codes to the activity's methods on the thread of the looper it was built on,
     * and holds a strong reference to that activity.
     */
    public static class RecordHandler extends Handler {

        private MediaRecordView mForm;

        public RecordHandler(MediaRecordView form) {
            mForm = form;
        }

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_RECORD:
                    mForm.onStartRecord();
                    break;
                case MSG_STOP_RECORD:
                    // A user stop passes true, so the recorder gets this activity as listener,
                    // unlike the null used after finish and error.
                    mForm.onStopRecord("录音停止", true);
                    break;
                case MSG_VOLUME:
                    mForm.onVolumeUi(msg.arg1);
                    break;
                case MSG_FINISH:
                    mForm.onMsgFinish();
                    break;
                case MSG_START_OK:
                    mForm.onMsgStart((RecordParams) msg.obj);
                    break;
                case MSG_START_ERROR:
                    mForm.onMsgError(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    }

}
