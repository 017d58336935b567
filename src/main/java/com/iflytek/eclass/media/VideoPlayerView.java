/*
 * Plays a video whose path arrives in the "videopath" intent extra, and sizes the player view only
 * after the video's parameters are known. onStart queues MSG_GET_VIDEO_PARAMS on a main-looper
 * handler. The handler starts a background thread that fills videoParams and queues
 * MSG_ADD_VIDEOVIEW, and handling that message lays out the CustomVideoView inside videoview_bg
 * and starts playback. onPause records the play position and stops playback, and onResume seeks
 * back to it. A player error or an empty path shows a toast and finishes the activity.
 */
package com.iflytek.eclass.media;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.views.InsideActivity;
import com.iflytek.eclass.widget.CustomVideoView;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.Util;

/**
 * 功能描述：视频播放界面
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class VideoPlayerView extends InsideActivity implements
		MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
		View.OnClickListener, MediaPlayer.OnPreparedListener {
	private CustomVideoView mVideoView;
	private MediaController mMediaController;
	private RelativeLayout mVideoViewBg;
	private ImageView mReplayImage;
	private EClassApplication app;
	private Toast mToast;
	private Uri mUri;
	private ProgressBar mLoadingProgressBar;
	/**
	 * Real screen size, read in onStart; addVideoView uses indices 0 and 1.
	 */
	int[] screenSize;
	/**
	 * Filled by the background thread in initVideoParams. addVideoView parses indices 1 and 2,
	 * which its log labels width and height, so it depends on that thread having finished.
	 */
	String[] videoParams;
	/**
	 * Background thread started by initVideoParams; onPause interrupts it and drops the reference.
	 */
	private Thread thread=null;

	private static final int MSG_GET_VIDEO_PARAMS = 1;
	private static final int MSG_ADD_VIDEOVIEW = 2;

	final static String TAG = VideoPlayerView.class.getSimpleName();

	/**
	 * Keeps the replay image in step with playback: hidden on play, shown on pause.
	 */
	CustomVideoView.PlayPauseListener mVideoStateListener = new CustomVideoView.PlayPauseListener() {

		@Override
		public void onPlay() {
			if (mReplayImage.getVisibility() == View.VISIBLE) {
				mReplayImage.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPause() {
			if (mReplayImage.getVisibility() == View.GONE) {
				mReplayImage.setVisibility(View.VISIBLE);
			}
		}

	};

	/**
	 * Playback position saved by onPause; -1 means there is nothing to restore, and onResume
	 * resets it to -1 after seeking.
	 */
	private int mPositionWhenPaused = -1;

	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_player_view);
		app = (EClassApplication) getApplicationContext();
		// Statistics are tagged with the user ID only when there is a current user with a
		// non-empty ID.
		if (app.getCurrentUser() != null
				&& (!TextUtils.isEmpty(app.getCurrentUser().getUserId()))) {
			// 以用户UID进行统计
			FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
		}
		// One toast is built here with empty text and reused through setText, so each message
		// replaces the last instead of queueing; ShowToast is suppressed because the toast is not
		// shown at creation.
		mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
		initView();
	}

	private void initView() {
		mVideoViewBg = (RelativeLayout) findViewById(R.id.videoview_bg);
		// The video view is created in code rather than inflated, and it is only attached to
		// videoview_bg later, by addVideoView.
		mVideoView = new CustomVideoView(this);
		mLoadingProgressBar = (ProgressBar) findViewById(R.id.video_loading);
		mReplayImage = (ImageView) findViewById(R.id.video_replay);
		mReplayImage.setOnClickListener(this);
		mMediaController = new MediaController(this);
		mVideoView.setMediaController(mMediaController);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnPreparedListener(this);
		mVideoView.setPlayPauseListener(mVideoStateListener);
		mVideoView.setKeepScreenOn(true);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onStart() {
		LogUtil.error(TAG, "onstart");
		super.onStart();
		String videoPath = getIntent().getStringExtra("videopath");
		// A missing or empty path shows the invalid-path toast and finishes without touching the
		// player.
		if (TextUtils.isEmpty(videoPath)) {
			mToast.setText(getResources().getString(R.string.video_path_invalid));
			mToast.show();
			finish();
			return;
		}
		// The message is handled on the main thread only after onStart returns, so screenSize,
		// assigned below, is already set when the resulting layout runs.
		generateMessage(MSG_GET_VIDEO_PARAMS, videoPath, 0);
		mUri = Uri.parse(videoPath);
		mVideoView.setVideoURI(mUri);
		screenSize = Util.getRealScreenSize();
	}

	@Override
	protected void onPause() {
		mLoadingProgressBar.animate().cancel();
		if (mVideoView != null) {
			// The position is read before stopPlayback so that onResume can seek back to it.
			mPositionWhenPaused = mVideoView.getCurrentPosition();
			mVideoView.stopPlayback();
		}
		// Cancels the parameter thread if one is still running.
		if(thread!=null){
			thread.interrupt();
			thread=null;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		LogUtil.error(TAG, "onresume");
		super.onResume();
		// Restores the position saved by onPause and resumes playback, then clears the marker so
		// that a later resume without a pause does nothing.
		if (mPositionWhenPaused >= 0) {
			mVideoView.seekTo(mPositionWhenPaused);
			if (!mVideoView.isPlaying()) {
				mVideoView.start();
			}
			mPositionWhenPaused = -1;
		}

		if (!mLoadingProgressBar.isActivated() && mPositionWhenPaused >= 0) {
			mLoadingProgressBar.setActivated(true);
			mLoadingProgressBar.animate().start();
		}
		LogUtil.error(TAG, "end onresume");
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mReplayImage.setVisibility(View.VISIBLE);
	}

	/**
	 * Returning true marks the error as handled, so the completion listener is not called; the
	 * activity closes after showing the toast.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mToast.setText(getResources().getString(R.string.video_source_invalid));
		mToast.show();
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.video_replay:
			mReplayImage.setVisibility(View.GONE);
			mVideoView.start();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mLoadingProgressBar.clearAnimation();
		mLoadingProgressBar.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the overridden finish stops playback first; the key is
		// still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}



	@Override
	public void finish() {
		// Playback is stopped before any finish, including the back-button, back-icon and error
		// paths.
		if (mVideoView != null) {
			mVideoView.stopPlayback();

		}
		super.finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		addVideoView();
	}

	/**
	 * rate is width over height, computed with float division. For example, 1920 and 1080 give
	 * about 1.78, so orientationType stays 1; 1080 and 1920 give 0.5625, so it becomes -1; equal
	 * sides give 0. If either value is missing, rate stays 1.
	 */
	private void addVideoView() {
		float rate = 1;
		if (!TextUtils.isEmpty(videoParams[1])
				&& !TextUtils.isEmpty(videoParams[2])) {
			rate = (float) Integer.valueOf(videoParams[1])
					/ Integer.valueOf(videoParams[2]);
			LogUtil.error(TAG, "video params width " + videoParams[1]
					+ ";height " + videoParams[2] + ";rate " + rate);
		}

		// Larger of the two screen sides, for example 1920 on a 1080x1920 screen.
		int dimen = screenSize[0] > screenSize[1] ? screenSize[0]
				: screenSize[1];
		LogUtil.error(TAG, "dimen is " + dimen);
		// A child in videoview_bg means an earlier call has already attached the view. Adding it
		// again would throw because it already has a parent, so that case only invalidates.
		boolean created = mVideoViewBg.getChildCount() != 0;

		RelativeLayout.LayoutParams layoutParams;
		// Every branch fills the parent. Landscape pins top and bottom, portrait pins left and
		// right, and every case is centred.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			int orientationType = 1;// 默认
			if (rate < 1) {
				orientationType = -1;
			} else if (rate == 1) {
				orientationType = 0;
			}

			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);


		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		} else {

			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		}
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mVideoView.setLayoutParams(layoutParams);
		if (created) {
			mVideoView.invalidate();
		} else {
			mVideoViewBg.addView(mVideoView);
		}
	}

	/**
	 * 初始化视频信息,用于获取视频是横屏还是竖屏
	 */
	private void initVideoParams(final String videoPath) {
		// The parameters are read off the main thread; the result is stored in videoParams and
		// handed back through MSG_ADD_VIDEOVIEW.
		thread = new Thread(new  Runnable() {
			public void run() {
				// 获取视频信息
				long tim = System.currentTimeMillis();
				videoParams = Util.getVideoParams(videoPath);
				LogUtil.error(TAG,
						"mediaRecord Times " + (System.currentTimeMillis() - tim));
				generateMessage(MSG_ADD_VIDEOVIEW, null, 0);
			}
		});

		thread.start();

	}

	/**
	 * Bound to the main looper, so messages sent from the parameter thread are handled on the UI
	 * thread, where views may be touched.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_GET_VIDEO_PARAMS:
				initVideoParams(String.valueOf(msg.obj));
				break;
			case MSG_ADD_VIDEOVIEW:
				long tim = System.currentTimeMillis();
				addVideoView();
				LogUtil.error(TAG,
						"addvideoView " + (System.currentTimeMillis() - tim));
				// Playback starts only after the view has been laid out from the video's
				// parameters.
				mVideoView.start();
				LogUtil.error(TAG,
						"start " + (System.currentTimeMillis() - tim));
				break;

			default:
				break;
			}
		};

	};

	/**
	 * Queues what and obj to mHandler after delay milliseconds; even with a delay of 0, the
	 * message runs only after the current main-thread work returns.
	 */
	private void generateMessage(int what, Object obj, long delay) {
		android.os.Message msg = new android.os.Message();
		msg.what = what;
		msg.obj = obj;
		mHandler.sendMessageDelayed(msg, delay);
	}
}
