/*
 * A comment-box widget that records a voice clip, plays it back and lets the user send or discard
 * it. Taps move a three-state machine (INIT, RECORDING, FINISH), and updateState shows the layout
 * group for the current state. One Handler drives two self-rescheduling loops: a once-a-second
 * recording timer and a 100 ms playback progress tick. The recorder's callbacks feed volume bars
 * and the final length back into the view. A registered RecorderListener is told of start,
 * completion, send and cancel.
 */
package com.iflytek.eclass.widget.comment;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.AppConstants;
import com.iflytek.eclass.AppUtils;
import com.iflytek.eclass.interf.AudioRecordInterface;
import com.iflytek.eclass.media.record.AudioRecordManager;
import com.iflytek.eclass.media.record.IflyAudioPlay;
import com.iflytek.eclass.media.record.PlayAudioManager;
import com.iflytek.eclass.utilities.DateUtil;
import com.iflytek.eclass.utilities.FileUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.utilities.RoundProgressBar;
import com.iflytek.utilities.Util;

import java.io.File;

public class RecordVoiceView extends LinearLayout implements View.OnClickListener {

    /**
     * Each value matches one branch of updateState, which decides which of the four layout groups
     * is visible.
     */
    public enum RecorderState {
        INIT,
        RECORDING,
        FINISH
    }

    /**
     * Volume reading that fills the level bars completely; anything at or above it is clamped to
     * full width.
     */
    private double MAX_VOL = 20000.0;

    private int MIN_RECORD_LENGTH = 2 * 1000;//2秒，毫秒为单位

    /**
     * Length reported by onFinish, in the same unit as MIN_RECORD_LENGTH (milliseconds);
     * updateState divides it by 1000 for display.
     */
    private long recordLength = 0L;
    /**
     * record audio file path
     */
    private String recordPath = "";

    /**
     * Seconds elapsed in the current recording, advanced by handler message 0.
     */
    private int timeCount = 0;

    /**
     * Playback ticks of 100 ms, advanced by handler message 1 and compared against the progress
     * bar maximum.
     */
    private int progressCount = 0;

    private LinearLayout mStartRecordLayout;

    private LinearLayout mStopRecordLayout;

    private LinearLayout mPlayRecordLayout;

    private LinearLayout mSendButtonsLayout;

    private ImageView recordImgBgLeft;

    private ImageView recordImgBgRight;

    private TextView recordingTime;

    private RoundProgressBar playProgressView;

    private Context mContext;

    /**
     * File name under AppConstants.RECORD_PATH for the latest recording; playback and the
     * permission check both rebuild the path from it.
     */
    private String fileName;

    private RecorderState mState = RecorderState.INIT;

    private static final String TAG = "RecordVoiceView";

    private RecorderListener mListener;

    private AudioRecordInterface audioListener = new AudioRecordInterface() {
        @Override
        public void onVolume(int vol) {
            // Example: vol 10000 gives ratio 0.5, so each bar becomes half of 43 dp wide.
            double ratio = (double) vol / MAX_VOL;
            if (ratio > 1.0)
                ratio = 1.0;
            // The casts need both level images to sit inside FrameLayout parents.
            FrameLayout.LayoutParams p1 = (FrameLayout.LayoutParams) recordImgBgLeft.getLayoutParams();
            int volume = (int) (ratio * Util.dip2px(mContext, 43));
            p1.width = volume;
            recordImgBgLeft.setLayoutParams(p1);
            FrameLayout.LayoutParams p2 = (FrameLayout.LayoutParams) recordImgBgRight.getLayoutParams();
            p2.width = volume;
            recordImgBgRight.setLayoutParams(p2);
        }

        @Override
        public void onFinish(long seconds, String path) {
            recordLength = seconds;
            // A clip is rejected only when the recorder has stopped and the length is under 2000.
            // A 1500 ms clip resets the view to INIT and reports a cancel instead of a completion.
            if (!AudioRecordManager.getInstance(mContext).isRecording() && seconds < MIN_RECORD_LENGTH) {
                recordLength = 0L;
                ToastUtil.showNoticeToast(mContext, getResources().getString(R.string.record_length_too_short));
                mState = RecorderState.INIT;
                updateState();
                if (mListener != null) {
                    mListener.onRecordCancel();
                }
                return;
            }

            recordPath = path;
            // The timer is stopped here as well, so it halts even when recording ends without a
            // tap on the stop button.
            mHandler.removeMessages(0);
            mState = RecorderState.FINISH;
            // Redrawing FINISH after recordLength is set refreshes the length label and the
            // progress maximum. The stop button already switched to FINISH while the old length
            // was still stored.
            updateState();
            if (mListener != null) {
                mListener.onRecordComplete(recordPath, recordLength);
            }
        }
    };

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    LogUtil.debug(TAG, "recording seconds: " + timeCount);
                    // Example: timeCount 75 prints "1:15". The first tick prints 0:00 because
                    // updateState resets the count before startRecording posts the first message.
                    recordingTime.setText(String.format("%d:%02d", timeCount / 60, timeCount % 60));
                    timeCount++;
                    // Each tick posts the next one, so the loop runs until removeMessages(0) is
                    // called.
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                    break;
                case 1:
                    LogUtil.debug(TAG, "playing progress: " + progressCount);
                    playProgressView.setProgress(progressCount);
                    progressCount++;
                    // Runs every 100 ms, so one progress unit equals one tenth of a second of
                    // audio.
                    mHandler.sendEmptyMessageDelayed(1, 100);
                    break;
                default:
                    break;
            }
        }
    };

    public RecordVoiceView(Context context) {
        super(context);
        init(context);
    }

    public RecordVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordVoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The layout must be inflated before initView looks up its children. updateState then
        // shows the INIT group.
        inflate(context, R.layout.layout_comment_box_record, this);
        mContext = context;
        initView();
        updateState();
    }

    private void initView() {
        mStartRecordLayout = (LinearLayout) findViewById(R.id.start_record_layout);
        mStopRecordLayout = (LinearLayout) findViewById(R.id.stop_record_layout);
        mPlayRecordLayout = (LinearLayout) findViewById(R.id.play_record_layout);
        mSendButtonsLayout = (LinearLayout) findViewById(R.id.send_or_not);
        // Every button routes to onClick, which dispatches on the view id.
        mStartRecordLayout.findViewById(R.id.start_record).setOnClickListener(this);
        mStopRecordLayout.findViewById(R.id.stop_record).setOnClickListener(this);
        mPlayRecordLayout.findViewById(R.id.record_op_btn).setOnClickListener(this);
        mPlayRecordLayout.findViewById(R.id.play_record_stop_btn).setOnClickListener(this);
        mSendButtonsLayout.findViewById(R.id.cancel_record_btn).setOnClickListener(this);
        mSendButtonsLayout.findViewById((R.id.sure_record_btn)).setOnClickListener(this);

        recordImgBgLeft = (ImageView) findViewById(R.id.record_ing_bg_left);
        recordImgBgRight = (ImageView) findViewById(R.id.record_ing_bg_right);

        recordingTime = (TextView) findViewById(R.id.time);

        playProgressView = (RoundProgressBar) findViewById(R.id.play_progress);
    }

    private void updateState() {
        switch (mState) {
            case INIT:
                mStartRecordLayout.setVisibility(VISIBLE);
                mStopRecordLayout.setVisibility(GONE);
                mPlayRecordLayout.setVisibility(GONE);
                mSendButtonsLayout.setVisibility(GONE);
                break;
            case RECORDING:
                recordingTime.setText("0:00");
                timeCount = 0;
                mStartRecordLayout.setVisibility(GONE);
                mStopRecordLayout.setVisibility(VISIBLE);
                mPlayRecordLayout.setVisibility(GONE);
                mSendButtonsLayout.setVisibility(GONE);
                break;
            case FINISH:
                mStartRecordLayout.setVisibility(GONE);
                mStopRecordLayout.setVisibility(GONE);
                mPlayRecordLayout.setVisibility(VISIBLE);
                mSendButtonsLayout.setVisibility(VISIBLE);
                TextView recordTimeLength = (TextView) mPlayRecordLayout
                        .findViewById(R.id.record_time_length);
                // Example: 75000 ms gives 75 s and shows 1'15''; 8000 ms shows 8''. Seconds are
                // not zero-padded, so 65000 ms shows 1'5''.
                int recordLengthSecs = (int) (recordLength / 1000);
                int minutes = recordLengthSecs / 60;
                recordTimeLength.setText(minutes > 0 ? minutes + "'" + recordLengthSecs % 60 + "''"
                        : recordLengthSecs + "''");
                // The maximum is counted in 100 ms units to match handler message 1. For example,
                // 4500 ms gives a maximum of 45.
                playProgressView.setMax((int) recordLength / 100);
                playProgressView.setProgress(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_record:
                mState = RecorderState.RECORDING;
                updateState();
                // The state is set and drawn before recording starts, so the RECORDING branch
                // resets timeCount before the first timer message runs.
                startRecording();
                break;
            case R.id.stop_record:
                mState = RecorderState.FINISH;
                updateState();
                stopRecording();
                break;
            case R.id.record_op_btn: {
                v.setVisibility(GONE);
                FrameLayout player = (FrameLayout) mPlayRecordLayout
                        .findViewById(R.id.play_record_stop_layout);
                player.setVisibility(VISIBLE);
                progressCount = 0;
                // Any pending progress tick is removed first; otherwise a second loop would double
                // the progress speed.
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessage(1);
                startPlayAudio();
                break;
            }
            case R.id.play_record_stop_btn: {
                FrameLayout player = (FrameLayout) mPlayRecordLayout
                        .findViewById(R.id.play_record_stop_layout);
                player.setVisibility(GONE);
                ImageView playerBtn = (ImageView) mPlayRecordLayout
                        .findViewById(R.id.record_op_btn);
                playerBtn.setVisibility(VISIBLE);
                mHandler.removeMessages(1);
                IflyAudioPlay.getInstansce(mContext).stopPlay();
                break;
            }
            case R.id.sure_record_btn:
                if (mListener != null) {
                    // Nothing happens here without a listener, and playback keeps running in that
                    // case. With one, a failed check cancels and resets to INIT, and a passed
                    // check asks the listener to send.
                    if (!isRecordPermissionGranted()) {
                        ToastUtil.showErrorToast(mContext, AppUtils
                                .getString(R.string.record_permission_denied));
                        mListener.onRecordCancel();
                        mState = RecorderState.INIT;
                        updateState();
                    } else {
                        mListener.onRecordSend();
                    }
                    mHandler.removeMessages(1);
                    IflyAudioPlay.getInstansce(mContext).stopPlay();
                }
                break;
            // Unlike send, cancel resets the view and stops playback whether or not a listener is
            // set.
            case R.id.cancel_record_btn:
                if (mListener != null) {
                    mListener.onRecordCancel();
                }
                mState = RecorderState.INIT;
                updateState();
                mHandler.removeMessages(1);
                IflyAudioPlay.getInstansce(mContext).stopPlay();
                break;
            default:
                break;
        }
    }

    /**
     * check record permission
     *
     * @return true if the recorded file has at least 2000 bytes or the record length is below 2,
     * else false.
     */
    private boolean isRecordPermissionGranted() {
        // This is the same path startRecording passed to the recorder. A missing file counts as
        // size 0, so the result then depends only on recordLength.
        File file = new File(AppConstants.RECORD_PATH + fileName);
        long fileSize = 0;
        if (file.exists() && file.isFile())
            fileSize = file.length();

        if (fileSize >= 2000L || recordLength < 2) {
            return true;
        }
        return false;
    }

    private void startRecording() {
        // The timer starts before the old file is deleted and the recorder is started.
        mHandler.sendEmptyMessage(0);
        if(!TextUtils.isEmpty(recordPath)){
            FileUtil.delete(new File(recordPath));
        }
        // Playback from PlayAudioManager is stopped before the microphone is taken.
        PlayAudioManager.getInstance().stopAudio();
        // The current time in milliseconds makes each recording's name distinct, followed by the
        // "c.mp3" suffix.
        fileName = DateUtil.getCurrentDate().getTime() + "c.mp3";
        AudioRecordManager.getInstance(mContext).startRecord(AppConstants.RECORD_PATH, fileName,
                audioListener);
        if (mListener != null) {
            mListener.onRecordStart();
        }
    }

    /**
     * Public reset for the host. It stops whichever activity the current state owns, reports a
     * cancel and returns to INIT. It does nothing when the view is already idle.
     */
    public void stop() {
        if (mState == RecorderState.INIT) {
            return;
        }
        if (mState == RecorderState.RECORDING) {
            stopRecording();
        } else if (mState == RecorderState.FINISH) {
            IflyAudioPlay.getInstansce(mContext).stopPlay();
            mHandler.removeMessages(1);
        }
        if (mListener != null) {
            mListener.onRecordCancel();
        }
        mState = RecorderState.INIT;
        updateState();
    }

    private void stopRecording() {
        // The timer messages are removed first, so the clock display freezes at the moment of the
        // tap.
        mHandler.removeMessages(0);
        AudioRecordManager.getInstance(mContext).stopRecord();
    }


    private void startPlayAudio() {
        try {
            // On failure the player is stopped, the progress loop ends and the play button is
            // shown again. The completion listener below is still attached.
            IflyAudioPlay.getInstansce(mContext).startPlay(AppConstants.RECORD_PATH, fileName);
            // startPlay logs and swallows its own errors, so a player that is not playing failed.
            if (!IflyAudioPlay.getInstansce(mContext).player.isPlaying()) {
                throw new IllegalStateException("not playing " + fileName);
            }
        } catch (Exception e) {
            LogUtil.debug(TAG, "start play failed: " + e);
            IflyAudioPlay.getInstansce(mContext).stopPlay();
            mHandler.removeMessages(1);
            mPlayRecordLayout.findViewById(R.id.play_record_stop_layout).setVisibility(GONE);
            mPlayRecordLayout.findViewById(R.id.record_op_btn).setVisibility(VISIBLE);
        }
        // The listener is set on the player instance that is current after startPlay returns.
        IflyAudioPlay
                .getInstansce(mContext).player
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // On natural completion the progress loop stops and the play button
                        // returns, just as with the stop button.
                        mHandler.removeMessages(1);
                        FrameLayout player = (FrameLayout) mPlayRecordLayout
                                .findViewById(R.id.play_record_stop_layout);
                        player.setVisibility(GONE);
                        ImageView playerBtn = (ImageView) mPlayRecordLayout
                                .findViewById(R.id.record_op_btn);
                        playerBtn.setVisibility(VISIBLE);
                        // The finished player is stopped and released, then replaced with a new
                        // MediaPlayer so the shared field never holds a released instance.
                        IflyAudioPlay.getInstansce(mContext).player.stop();
                        IflyAudioPlay.getInstansce(mContext).player.release();
                        IflyAudioPlay.getInstansce(mContext).player = new MediaPlayer();

                    }
                });
    }

    /**
     * The view calls onRecordStart when recording begins and onRecordComplete once a long-enough
     * clip ends. onRecordSend follows a confirmed send. onRecordCancel follows a discard, a
     * too-short clip, a failed size check or stop().
     */
    public interface RecorderListener {
        /**
         * record start
         */
        void onRecordStart();

        /**
         * record complete
         */
        void onRecordComplete(String path, long seconds);

        /**
         * send the audio file
         */
        void onRecordSend();

        /**
         * cancel the audio file operation.
         */
        void onRecordCancel();
    }

    /**
     * Only one listener is held, and setting a new one replaces the previous one. Send and cancel
     * need it to be set before they can notify anyone.
     */
    public void setRecordListener(RecorderListener listener) {
        this.mListener = listener;
    }
}
