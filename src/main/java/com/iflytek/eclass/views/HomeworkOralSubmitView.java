/*
 * Runs the screen where a student records a spoken answer to an oral homework, plays it back, and
 * moves on to the next submission step. onCreate reads the homework id, text and title from the
 * Intent, builds the views, and restores any recording saved in the cache. The opType field drives
 * the flow: audioImple, stopPlay, reRecord and the recorder callbacks each move it between states
 * and switch the matching views. Recorder callbacks write PCM data to an AAC file and a Speex
 * file, then post messages to RecordHandler, which updates the UI. complete hands both file paths
 * and the length to HomeworkCommitStepTwoView, and quitting offers to save or discard the
 * recording in the cache.
 */
package com.iflytek.eclass.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;

import com.iflytek.eclass.AppConstants;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.media.record.AudioPlayManager;
import com.iflytek.eclass.media.record.IflyAudioPlay;
import com.iflytek.eclass.media.record.RecordSettingAdapter;
import com.iflytek.eclass.models.HomeworkCommitCache;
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
import com.tools.CacheUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 作业提交 - 口语作业提交的第一页
 */
public class HomeworkOralSubmitView extends InsideActivity implements IRecorderListener {
	private TextView tvOralContent; // 口语练习的内容
	
	private HomeworkOralSubmitView ctx;
	private Resources res;
	public static final String TAG = "HomeworkOralSubmitView";
	private TextView headerTitle;
	private ImageView recordOPBtn;
	private ImageView recordStopBtn;
	private TextView recordOPName;
	private TextView recordLengthView;
	private FrameLayout recordRedoLayout;
	private EClassApplication app;
	private TextView okBtn;
	private IflyAudioPlay audio;
	private RoundProgressBar playProgress;
	private FrameLayout stopFrameLayout;
	private FrameLayout recordIngFrameLayout;
	private ImageView recordImgBgCopy;
	private ImageView recordImgBg;
	/**
	 * State of the record/play control: 0 ready to record, 1 recording, 2 recorded and ready to
	 * play, 3 playing.
	 */
	private int opType = 0;
	/**
	 * Divisor for the volume bar: a peak sample of 20000 or more fills the whole bar.
	 */
	private double MAX_VOL = 20000;
	/**
	 * Length in milliseconds, measured from mBeginTime to the finish message; it is also the
	 * divisor that paces progressRunnable.
	 */
	private long recordLength = 0;
	/**
	 * Full path of the AAC recording, set by getAudioFile or restored from the cache.
	 */
	private String recordUrl = "";
	private String recordSpxName;
	private String recordSpxPath;

	private CacheUtils cacheUtils;
	/**
	 * Cache key for this user and homework, e.g. user "u1" and homework 42 give
	 * "stu_homework_u1_42".
	 */
	private String cache_name;

	// 最小录音时长
	private int MIN_RECORD_LENGTH = 2000; // 2 秒
	// 最长录音时长
	private int MAX_RECORD_LENGTH = 120000;	// 120 秒
	
	/**
	 * Runs progressRunnable on the thread that created the activity.
	 */
	Handler handle = new Handler();
	/**
	 * Bare name of the AAC file inside AppConstants.RECORD_PATH, used to find it for playback and
	 * the size check.
	 */
	private String fileName;
	private SpeexFileWriter mSpeexFile;
	private AacFileWriter mAacFile;
	private RecorderManager mRecorder;
	private Handler mRecordHandler;
	/**
	 * Set only when the recorder confirms a start, so it stays 0 if no recording ever began;
	 * onMsgFinish relies on this.
	 */
	private long mBeginTime;
	/** 口语作业时的路径 */
	private String mEvaluateFilePath;
	private Dialog mChooseDialog;
	
    public static final String KEY_HOMEWORK_ID = "homeworkId";
    public static final String KEY_EVALUATE_CONTENT = "evaluateContent";
    public static final String KEY_HOMEWORK_TITLE = "homeworkTitle";
    
    /**
     * Stays -1 when the Intent has no homework id, and that value then goes into cache_name.
     */
    private int homeworkId = -1;
    private String evaluateContent = "";
    private String homeworkTitle = "";
    
    public static final String FROM_RECORD = "from_record";
    
    private boolean isInEditMode = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		app = (EClassApplication) getApplicationContext();
		ctx = this;
		res = this.getResources();
		
		cacheUtils = AppContext.getInstance().getCacheUtils();

		// 记录用户的userId
    	FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());

		// 显示时屏幕常亮
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.homework_oral_submit_view);

		if (getIntent() != null) {
			homeworkId = getIntent().getIntExtra(KEY_HOMEWORK_ID, -1);
			evaluateContent = getIntent().getStringExtra(KEY_EVALUATE_CONTENT);
			homeworkTitle = getIntent().getStringExtra(KEY_HOMEWORK_TITLE);
		} else {
			finish();
		}
		
        // Built after homeworkId is read so each homework gets its own cache entry.
        cache_name = "stu_homework_"+app.getCurrentUser().getUserId() + "_" + homeworkId;

		initView();
		
		// Any playback still running would otherwise overlap with the new recording.
		IflyAudioPlay.getInstansce(this).stopPlay();
		// 停止播放mp3
		AudioPlayManager.getManager().stop();
		
		// 录音
		mRecorder = RecorderManager.getInstance();
		
		// RecordHandler is created on this thread, so every recorder message is handled here and
		// can touch views.
		mRecordHandler = new RecordHandler(this);
		EventBus.getDefault().register(this);
		
		// Runs after initView because restoring a cached recording changes the views it looks up.
		readInfoFromCache();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void initView() {
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				quitView();
			}
		});

		okBtn = (TextView) findViewById(R.id.tv_operate);
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				complete();
			}
		});
		// Next stays disabled until a recording of at least MIN_RECORD_LENGTH exists or one is
		// restored.
		setNextBtnEnabled(false);
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText(homeworkTitle);

		recordOPBtn = (ImageView) findViewById(R.id.record_op_btn);
		recordOPBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				audioImple();
			}
		});
		stopFrameLayout = (FrameLayout) findViewById(R.id.record_stop_layout);
		recordStopBtn = (ImageView) findViewById(R.id.record_stop_btn);
		recordStopBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The stop button also acts as the play button: in state 2 it starts playback,
				// otherwise it stops it.
				if(opType == 2){
					audioImple();
				}else{
					stopPlay();
				}
			}
		});

		tvOralContent = (TextView) findViewById(R.id.tv_oral_content);
		tvOralContent.setText(evaluateContent);
		tvOralContent.setMovementMethod(ScrollingMovementMethod.getInstance());

		recordOPName = (TextView) findViewById(R.id.record_op_name);
		recordLengthView = (TextView) findViewById(R.id.record_time_length);

		recordRedoLayout = (FrameLayout) findViewById(R.id.record_redo);
		recordRedoLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				reRecord();
			}
		});

		recordImgBg = (ImageView) findViewById(R.id.record_ing_bg);
		recordImgBgCopy = (ImageView) findViewById(R.id.record_ing_bg_copy);
		recordIngFrameLayout = (FrameLayout) findViewById(R.id.record_ing_layout);
		recordIngFrameLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				audioImple();
			}
		});

		playProgress = (RoundProgressBar) findViewById(R.id.play_progress);
		playProgress.setProgress(0);
		// The tag holds the progress percent as a Double so that fractional steps from
		// progressRunnable can add up.
		playProgress.setTag(0.0);
	}

	/**
	 * Stops playback and recording, then checks the AAC file before moving to the next step.
	 */
	private void complete() {
		if (audio != null) {
			audio.stopPlay();
		}
		if (mRecorder.isRecording()) {
			mRecorder.stopRecord(this);
		}
		
		
    	File file = new File( AppConstants.RECORD_PATH+ fileName);
    	long length = 0;
		if (file.exists() && file.isFile()) {
			length = file.length();
		}
    	
		// A file under 2000 bytes is taken as a sign that the microphone was blocked, and the
		// screen goes back to state 0. recordLength is in milliseconds, so the second test holds
		// for any recording of 2 ms or more.
		if (length < 2000 && recordLength >= 2) {
			ToastUtil.showErrorToast(ctx, res.getString(R.string.record_permission_denied));
			// 复位player
			playProgress.setProgress(0);
			playProgress.setTag(0.0);
			handle.removeCallbacks(progressRunnable);

			recordOPBtn.setVisibility(View.VISIBLE);
			stopFrameLayout.setVisibility(View.GONE);
			recordIngFrameLayout.setVisibility(View.GONE);

			recordOPName.setText(res.getString(R.string.record_start));
			recordLengthView.setVisibility(View.GONE);
			recordRedoLayout.setVisibility(View.GONE);

			opType = 0;
			recordUrl = "";
			recordLength = 0;
			
			return;
		}
		
		// 录音过长
		if (recordLength > MAX_RECORD_LENGTH) {
			ToastUtil.showErrorToast(ctx, res.getString(R.string.record_oral_too_long));
            return;
        }
		
		startCommitStepTwoActivity();
	}

	private void audioImple() {

		// Only the UI and state change here; recording begins through the handler, and mBeginTime
		// is set later when MSG_START_OK arrives.
		if (opType == 0) { // 开始录音
			recordOPBtn.setVisibility(View.GONE);
			stopFrameLayout.setVisibility(View.GONE);
			recordIngFrameLayout.setVisibility(View.VISIBLE);

			recordOPName.setText(R.string.record_finish);

			opType = 1;
			
			mRecordHandler.sendEmptyMessage(MSG_START_RECORD);
		
		} else if (opType == 1) { // 停止录音
			
			// The UI stays in recording mode until the recorder reports it has finished, which
			// leads to onMsgFinish.
			mRecordHandler.sendEmptyMessage(MSG_STOP_RECORD);

		} else if (opType == 2) { // 开始播放
			recordOPBtn.setVisibility(View.GONE);
			stopFrameLayout.setVisibility(View.VISIBLE);
			recordStopBtn.setImageDrawable(getResources().getDrawable(R.drawable.record_ico_stop_default));
			recordIngFrameLayout.setVisibility(View.GONE);
			recordOPName.setText(R.string.record_click_stop);

			audio = IflyAudioPlay.getInstansce(ctx);
			try {
				audio.startPlay(AppConstants.RECORD_PATH, fileName);
			} catch (Exception e) {
				// 播放失败，恢复到可播放状态
				opType = 3;
				stopPlay();
				return;
			}
	
			opType = 3;
			handle.post(progressRunnable);
			
			// On completion the screen returns to state 2. The released MediaPlayer cannot be
			// reused, so a new one is put in its place for the next playback.
			audio.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					recordOPBtn.setVisibility(View.GONE);
					stopFrameLayout.setVisibility(View.VISIBLE);
					recordStopBtn.setImageDrawable(getResources().getDrawable(R.drawable.oral_record_play_selector));
					recordIngFrameLayout.setVisibility(View.GONE);
					recordOPName.setText(R.string.record_click_play);

					opType = 2;
					handle.removeCallbacks(progressRunnable);
					// 复位player
					playProgress.setProgress(0);
					playProgress.setTag(0.0);

					audio.player.stop();
					audio.player.release();
					audio.player = new MediaPlayer();
				}
			});

		}
	}

	private void stopPlay() {
		// Does nothing unless playback is running (state 3).
		if (opType == 3) {
			recordIngFrameLayout.setVisibility(View.GONE);
			recordOPBtn.setVisibility(View.GONE);
			recordStopBtn.setImageDrawable(getResources().getDrawable(R.drawable.oral_record_play_selector));
			stopFrameLayout.setVisibility(View.VISIBLE);
			recordOPName.setText(R.string.record_click_play);
			if (audio != null) {
				audio.stopPlay();
			}
			opType = 2;
			handle.removeCallbacks(progressRunnable);
			// 复位player
			playProgress.setProgress(0);
			playProgress.setTag(0.0);
		}
	}

	// 重新录入
	private void reRecord() {
		setNextBtnEnabled(false);
		if (audio != null) {
			audio.stopPlay();
		}
		// 复位player
		playProgress.setProgress(0);
		playProgress.setTag(0.0);
		handle.removeCallbacks(progressRunnable);

		recordIngFrameLayout.setVisibility(View.GONE);
		stopFrameLayout.setVisibility(View.GONE);
		recordStopBtn.setImageDrawable(getResources().getDrawable(R.drawable.oral_record_play_selector));
		recordOPBtn.setVisibility(View.VISIBLE);

		recordOPName.setText(R.string.record_start);
		recordLengthView.setVisibility(View.GONE);
		recordRedoLayout.setVisibility(View.GONE);

		opType = 0;
		recordUrl = "";
		recordLength = 0;
	}

	Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
				// Each 100 ms tick adds 10000/recordLength percent. For a 5000 ms recording that
				// is 2 per tick, and it stops on the 51st tick at 102. If recordLength is 0 the
				// step is Infinity, intValue gives Integer.MAX_VALUE, and it stops at once.
				playProgress.setTag((Double) playProgress.getTag() + 10000.0/ recordLength);
				int progress = ((Double) playProgress.getTag()).intValue();
				playProgress.setProgress(progress);
				if (progress > 100) {
					handle.removeCallbacks(progressRunnable);
				} else {
					handle.postDelayed(progressRunnable, 100);
				}
			
		}
	};

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through quitView and consumed, so the save and confirm dialogs can
		// appear.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quitView();
			return true;
		}
		return false;
	}

	private void quitView() {
		// With no recording running and under MIN_RECORD_LENGTH recorded (including none), the
		// screen closes without asking.
		if (recordLength < MIN_RECORD_LENGTH && (mRecorder == null || !mRecorder.isRecording())) { // 录音时长不足2秒，直接退出
			finish();
			if (mRecorder != null) {
				mRecorder.stopRecord(ctx);
			}
		} else {
			// Stops any playback and resets the controls to state 2. stop can throw
			// IllegalStateException in some player states, so the exception is logged and release
			// still runs.
			if (audio != null) {
				recordIngFrameLayout.setVisibility(View.GONE);
				stopFrameLayout.setVisibility(View.VISIBLE);
				recordOPBtn.setVisibility(View.GONE);
				recordOPName.setText(R.string.record_click_play);
				opType = 2;
				handle.removeCallbacks(progressRunnable);
				// 复位player
				playProgress.setProgress(0);
				playProgress.setTag(0.0);

				try {
					audio.player.stop();
				} catch (IllegalStateException e) {
					LogUtil.debug(TAG, "quitView", e.toString());
				}
				audio.player.release();
				audio.player = new MediaPlayer();
			}
			// A recording in progress needs confirmation before quitting; otherwise the user
			// chooses whether to save or discard.
			if (mRecorder != null && mRecorder.isRecording()) {
				showChooseDialog(res.getString(R.string.recording_sure_to_quit),
						res.getString(R.string.send_cancel),
						res.getString(R.string.send_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								DialogUtil.cancelDialog(mChooseDialog);
							}
						}, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
								if (mRecorder != null) {
									mRecorder.stopRecord(ctx);
								}
							}
						});
			} else {
				showSaveDialog();
			}
		}
	}

	public void buttonClick(View v) {
		quitView();
	}

	private void showChooseDialog(String title, String cancelText,
			String okText, OnClickListener cancelClick, OnClickListener okClick) {
		// Dismisses the previous dialog so only one choice dialog is shown at a time.
		DialogUtil.cancelDialog(mChooseDialog);
		mChooseDialog = DialogUtil.createChooseDialog(ctx, title, cancelText,
				okText, cancelClick, okClick);
		mChooseDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (mRecorder != null && mRecorder.isRecording()) {
			mRecorder.stopRecord(null);
		}
		
		DialogUtil.cancelDialog(mChooseDialog);
		EventBus.getDefault().unregister(this);
	}
	//--------------------------------------------------------------------分隔线
	private static final int MSG_START_RECORD = 10;
    private static final int MSG_STOP_RECORD = 11;
    private static final int MSG_VOLUME = 12;
    private static final int MSG_START_OK = 13;
    private static final int MSG_START_ERROR = 14;
    private static final int MSG_FINISH = 15;

	/**
	 * 开始录音
	 */
	private void onStartRecord() {
		// Ignores a second start request while the recorder is already running.
		if (!mRecorder.isRecording()) {
			RecordParams params = new RecordParams();
			mRecorder.startRecord(this, params, RecordSettingAdapter.getInstance());
		}
	}

	/**
     * 停止录音
     */
    private void onStopRecord(String errorMsg, boolean notify) {
    	// With notify true this activity is passed as the listener; otherwise null is passed.
    	if (notify) {
    		mRecorder.stopRecord(this);
    	} else {
    		mRecorder.stopRecord(null);
    	}
    }

	private void onVolumeUi(int maxValue) {
    	LogUtil.debug(TAG, "volume:"+maxValue);
		// E.g. a peak of 10000 gives 0.5, so the bar gets half the height of recordImgBgCopy;
		// values above MAX_VOL are capped at 1.0.
		double volume = (double) maxValue / MAX_VOL;
		if (volume > 1.0) {
			volume = 1.0;
		}
		FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) recordImgBg
				.getLayoutParams();
		params.height = (int) (volume * ((android.widget.FrameLayout.LayoutParams) recordImgBgCopy
				.getLayoutParams()).height);
		recordImgBg.setLayoutParams(params);
	}

    public void onMsgFinish() {
    	LogUtil.debug(TAG, "onMsgFinish", "---->onMsgFinish" );
    	// The recorder is stopped first so that isRecording below reflects the finished state.
    	onStopRecord("录音结束，点击“开始”录音", false);

		recordLength = System.currentTimeMillis() - mBeginTime;
		// 录音结束且时长足够
		if (!mRecorder.isRecording() && recordLength >= MIN_RECORD_LENGTH && mBeginTime > 0) {
			setNextBtnEnabled(true);
	    	recordOPName.setText(R.string.record_click_play);
			// Long division runs before rounding, so 5800 ms shows as "5''".
			recordLengthView.setText(Math.round(recordLength / 1000) + "''");
			recordLengthView.setVisibility(View.VISIBLE);

			recordRedoLayout.setVisibility(View.VISIBLE);
			
			recordIngFrameLayout.setVisibility(View.GONE);
			
			recordOPBtn.setVisibility(View.GONE);
			stopFrameLayout.setVisibility(View.VISIBLE);
			opType = 2;
		} else {
			// recordLength is zeroed before the next test, so whether the too-short toast appears
			// depends only on mBeginTime being set.
			recordLength = 0;
			recordIngFrameLayout.setVisibility(View.GONE);
			recordOPBtn.setVisibility(View.VISIBLE);
			stopFrameLayout.setVisibility(View.GONE);
			recordOPName.setText(R.string.record_start);
			if (recordLength < MIN_RECORD_LENGTH && mBeginTime > 0) { // 录音已开始时提示录音过短
				ToastUtil.showNoticeToast(ctx, res.getString(R.string.record_length_too_short));
			}
			opType = 0;
		}
    }
    
    /**
     * Stops the recorder and sends the user to system settings to grant recording permission.
     */
    public void onMsgError( int err) {
    	LogUtil.debug(TAG, "onMsgError", "---->onMsgError" );
    	
    	onStopRecord("开始录音出错", false);
    	
		UIhelper.showLauncherSetting(ctx,
				res.getString(R.string.permission_for_record));
	
    }
    public void onMsgStart( RecordParams params) {
    	// This start time is the base for recordLength in onMsgFinish.
    	mBeginTime = System.currentTimeMillis();
    }

	@Override
	public boolean onStart(RecordParams params) {
		Message msg = mRecordHandler.obtainMessage(MSG_START_OK);
		try {
			if (mAacFile != null) {
				mAacFile.close();
			}
			mAacFile = new AacFileWriter();
			String audioFile = getAudioFile();
			mAacFile.open(audioFile);
			mAacFile.init(params.getSampleRate());
			
			if (mSpeexFile != null) {
				mSpeexFile.close();
			}
			
			recordSpxPath = AppConstants.RECORD_PATH;
			recordSpxName = "record_"+System.currentTimeMillis()+".spx";
			mEvaluateFilePath = recordSpxPath + recordSpxName;
			mSpeexFile = new SpeexFileWriter();
			mSpeexFile.open(mEvaluateFilePath);
			mSpeexFile.init(params.getSampleRate());
		
			// Tags the recording with the AAC path.
			params.setFileId(audioFile);
			msg.obj = params;
			mRecordHandler.sendMessage(msg);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
	

	@Override
	public void onError(RecordParams params, int errCode) {
		if (mAacFile != null) {
			try {
				mAacFile.close();
			} catch (IOException e) {
				LogUtil.debug("", "", e.toString() );
			}
			mAacFile = null;
		}
		
		if (mSpeexFile != null) {
			try {
				mSpeexFile.close();
			} catch (IOException e) {
				LogUtil.debug("", "", e.toString() );
			}
			mSpeexFile = null;
		}

		Message msg = mRecordHandler.obtainMessage(MSG_START_ERROR);
		msg.arg1 = errCode;
		mRecordHandler.sendMessage(msg);
	}
	
	

	@Override
	public int onRecordData(byte[] data) {
		if (mAacFile != null) {
			mAacFile.appendPcmData(data, data.length);
		}
		
		if (mSpeexFile != null) {
			mSpeexFile.appendPcmData(data, data.length, false);
		}
		
		Message msg = mRecordHandler.obtainMessage(MSG_VOLUME);
		msg.arg1 = getDataVolume(data);
		mRecordHandler.sendMessage(msg);
		return data.length;
	}

	@Override
	public void onFinished(RecordParams params) {
		if (mAacFile != null) {
			try {
				mAacFile.close();
			} catch (IOException e) {
				LogUtil.debug("", "", e.toString() );
			}
			mAacFile = null;
		}
		
		if (mSpeexFile != null) {
			try {
				// The Speex writer gets an empty chunk with the third argument true before
				// closing, unlike the false used for live data in onRecordData.
				byte[] data = new byte[0];
				mSpeexFile.appendPcmData(data, 0, true);
				mSpeexFile.close();
			} catch (IOException e) {
				LogUtil.debug("", "", e.toString() );
			}
			mSpeexFile = null;
		}
		
		
		// Posted after both files are closed, so onMsgFinish and any later submit see complete
		// files.
		Message msg = mRecordHandler.obtainMessage(MSG_FINISH);
		mRecordHandler.sendMessage(msg);
	}

	@Override
	public void onRecordInterrupt() {
	}

	/**
	 * Routes recorder message codes to the matching methods of the activity on the handler's
	 * thread; codes not listed are ignored.
	 */
	public static class RecordHandler extends Handler {
		private HomeworkOralSubmitView mForm;
		public RecordHandler (HomeworkOralSubmitView form) {
			mForm = form;
		}
		
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case MSG_START_RECORD: {
					mForm.onStartRecord();
					return;
				}
				case MSG_STOP_RECORD: {
					mForm.onStopRecord("录音停止", true);
					return;
				}
				case MSG_START_ERROR: {
					mForm.onMsgError(msg.arg1);
					return;
				}
				case MSG_FINISH: {
					mForm.onMsgFinish();
					return;
				}
				case MSG_VOLUME: {
					mForm.onVolumeUi(msg.arg1);
					return;
				}
				case MSG_START_OK: {
					mForm.onMsgStart((RecordParams) msg.obj);
					return;
				}
			}
		}
	}
	
	
	private String getAudioFile() {
		// Also sets fileName and recordUrl as side effects. The pattern begins with "_", so names
		// come out as "record__" followed by the date and time, with a ".mp3" extension.
		Date d = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("_yyyyMMdd_HHmmss",
				Locale.CHINESE);
		fileName = "record_" + sdf.format(d) + ".mp3";
		recordUrl = AppConstants.RECORD_PATH + fileName;
		
		return recordUrl;
	}
	
	/**
	 * Reads the buffer as little-endian 16-bit samples and returns the largest. E.g. bytes 0x10,
	 * 0x27 give 0x2710 = 10000. An odd trailing byte is skipped, and a buffer of only negative
	 * samples returns 0.
	 */
	private int getDataVolume(byte[] data) {
		int max = 0;
		
		int i = 0;
		short sample = 0;
		while (i < data.length - 1) {
			/* 16 bit sample size, little endian */
			sample = (short) ((data[i + 1] << 8) | (data[i] & 0xff));
			if (max < sample) {
				max = sample;
			}
			i += 2;
		}

		return max;
	}

//--------------------------------------------------------------------	
	
	private void startCommitStepTwoActivity() {
			// Passes the Speex path as recordOralUrl, the AAC path as recordUrl, and the length in
			// milliseconds; homeworkIds, pubLevel and userId are passed on from this screen's own
			// Intent.
			Intent i = new Intent(ctx, HomeworkCommitStepTwoView.class);
			i.putExtra("content", "");
			i.putExtra("from", FROM_RECORD);
			i.putExtra("recordOralUrl", mEvaluateFilePath);
			i.putExtra("recordUrl", recordUrl);
			i.putExtra("recordLength", recordLength);
			i.putExtra("homeworkIds", getIntent().getStringExtra("homeworkIds"));
			i.putExtra("homeworktitle", homeworkTitle);
			i.putExtra("pubLevel", getIntent().getIntExtra("pubLevel", 0));
			i.putExtra("userId", getIntent().getStringExtra("userId"));
			i.putExtra("homeworkType", 6);
			i.putExtra("homeworkId", homeworkId);
			Bundle bd = new Bundle();
			i.putExtras(bd);
			startActivity(i);
	}
	
	/**
	 * When the next step posts FINISH_HOMEWORK_COMMIT, this screen closes too, with result code
	 * 10.
	 */
	public void onEventMainThread(BaseEvents event){
        if(event.getType() == EventsConfig.FINISH_HOMEWORK_COMMIT){
        	setResult(10);
        	finish();
        }
    }
	
	private void saveInfoToCache(){
		// Stores only the file locations and length; readInfoFromCache reads the same fields back.
		HomeworkCommitCache commitCache = new HomeworkCommitCache();
		commitCache.setRecordUrl(recordUrl);
		commitCache.setRecordLength(recordLength);
		commitCache.setRecordSpxName(recordSpxName);
		commitCache.setRecordSpxPath(recordSpxPath);
		
		cacheUtils.saveObject(commitCache, cache_name);	
	}
	
	private void deleteInfoCache(){
		cacheUtils.deleteCache(cache_name);
	}
	
	private void readInfoFromCache(){
		// A saved entry puts the screen straight into state 2 with Next enabled.
		HomeworkCommitCache commitCache = (HomeworkCommitCache)cacheUtils.readObject(cache_name);
		if (commitCache != null) {
			isInEditMode = true;
			recordUrl = commitCache.getRecordUrl();
			recordLength = commitCache.getRecordLength();
			// Takes the text from the last "record_" onward, which recovers the bare fileName that
			// playback and the size check need.
			int index = recordUrl.lastIndexOf("record_");
			fileName = recordUrl.substring(index);
			
			recordSpxName = commitCache.getRecordSpxName();
			recordSpxPath = commitCache.getRecordSpxPath();
			mEvaluateFilePath = recordSpxPath + recordSpxName;
			
			recordIngFrameLayout.setVisibility(View.GONE);
			recordOPBtn.setVisibility(View.GONE);
			recordStopBtn.setImageDrawable(getResources().getDrawable(R.drawable.oral_record_play_selector));
			stopFrameLayout.setVisibility(View.VISIBLE);
			recordLengthView.setText(Math.round(recordLength / 1000) + "''");
			recordLengthView.setVisibility(View.VISIBLE);
			recordRedoLayout.setVisibility(View.VISIBLE);
			recordOPName.setText(R.string.record_click_play);

			if (audio != null) {
				audio.stopPlay();
			}
			opType = 2;
			handle.removeCallbacks(progressRunnable);
			// 复位player
			playProgress.setProgress(0);
			playProgress.setTag(0.0);
			
			setNextBtnEnabled(true);
		}
	}
	
	/**
	 * Besides enabling or disabling the button, switches its text colour to show the state.
	 */
	private void setNextBtnEnabled(boolean enabled){
		if (enabled) {
			okBtn.setEnabled(true);
			okBtn.setTextColor(res.getColor(R.color.header_back_text_color));
		} else {
			okBtn.setEnabled(false);
			okBtn.setTextColor(res.getColor(R.color.transparent40));
		}
	}
	
	private void showSaveDialog(){
		//弹出框提示是否保存当前内容
		showChooseDialog(getString(R.string.save_cur_content_tip), getString(R.string.not_save), getString(R.string.save), new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mRecorder != null) {
					mRecorder.stopRecord(ctx);
				}
				deleteInfoCache();
				DialogUtil.cancelDialog(mChooseDialog);
				finish();
			}}, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mRecorder != null) {
					mRecorder.stopRecord(ctx);
				}
				saveInfoToCache();
				DialogUtil.cancelDialog(mChooseDialog);
				finish();
			}});
	}
    	
}
