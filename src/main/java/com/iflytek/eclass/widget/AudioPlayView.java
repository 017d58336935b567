/*
 * A media widget that plays one audio clip through the process-wide AudioPlay player and shows a
 * play/pause button, a seek bar, a duration label and, in picture layouts, a clickable background
 * image. A styled attribute picks one of seven layouts at inflation. Callers load clip data with
 * initData, and a click then resolves a playable source, hands it to the shared player and starts
 * a 500 ms loop that copies player progress into the seek bar. Player callbacks and the download
 * path end or restart playback through endPlay and the handler messages. Because the player is
 * static, only the instance whose isCurrentObject flag is set drives or reacts to playback, and
 * any other bound instance is released first.
 */
package com.iflytek.eclass.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.AppConstants;
import com.iflytek.eclass.api.ApiHttpManager;
import com.iflytek.eclass.interf.DownloadFileInterface;
import com.iflytek.eclass.media.AudioPlay;
import com.iflytek.eclass.utilities.AsyncHttpWrapper;
import com.iflytek.eclass.utilities.FileUtil;
import com.iflytek.eclass.utilities.GroupUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.utilities.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioPlayView extends FrameLayout implements View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener{

	private static final String TAG = AudioPlayView.class.getSimpleName();
	///layout type
	private static final int SINGLE_AUDIO_VIEW = 0;
	/**
	 * Each layout constant is the integer read from the audioview styleable, so these values must
	 * match the attribute's declared enum values.
	 */
	private static final int PIC_AUDIO_VIEW = 1;
	private static final int TXT_AUDIO_VIEW = 2;
	private static final int PIC_AUDIO_TWEET_VIEW = 3;
	private static final int SINGLE_PIC_AUDIO_VIEW = 4;
	private static final int SMALL_SINGLE_AUDIO_VIEW = 5;
	private static final int ARCHIVE_SINGLE_AUDIO_VIEW = 6;
	
	//audio data json keys
	public static final String KEY_AUDIO_DURATION = "duration";
	public static final String KEY_AUDIO_NAME = "audioname";
	public static final String KEY_AUDIO_SOURCE = "audiosource";
	public static final String KEY_AUDIO_ISONLINE = "isonline";
	
	//handler msg
	private static final int MSG_PLAY_PAUSE = 1;
	private static final int MSG_DOWNLOAD_AUDIO = 2;
	
	// audio play object
	protected static AudioPlay player; 
	
	ImageButton mPlayPause_btn;
	SeekBar mSeekbar;
	ImageView loadingImg;
	private TextView mAudioDurationView;
	private Context mContext;
	private ImageView mBackground;
	
	private int _viewType = SINGLE_AUDIO_VIEW;
	
	private String mAudioName = "";
	private String mAudioUri = "";  // 如果是在线音频，则为网址；不是在线音频文件就是在本地
	
	private boolean isOnline = false;
	/**
	 * True from a play click until endPlay; release and the progress loop check it so only the
	 * view that owns playback touches the player.
	 */
	private boolean isCurrentObject = false;
	/**
	 * Stays 0 until a duration is known; setAudioFileDuration only fills it while it is still 0,
	 * so a duration given through initData wins over one reported later by the player.
	 */
	private int mAudioFileDuration = 0;
	private boolean isDownLoading = false;
	private String imageUrl = "";
	private String thumbImageUrl = "";
	private String sourceDataUrl = ""; // 音频来源地址或本地路径
	private View mCurrentView;
	
	private View mParentView;
	/**
	 * Set by the first setSynObj call only; later calls compare against it.
	 */
	private String synObject = null;
	/**
	 * Mirrors the last icon state from playIcon; the progress loop stops and zeroes the bar when
	 * this is false.
	 */
	private boolean isSimulateView = true;
	
	public AudioPlayView(Context context, AttributeSet attrs){
		super(context,attrs);
		mContext = context;
		initView(attrs);
		// Assigned after layout inflation; every construction fetches the same singleton again.
		player = AudioPlay.getInstance(mContext);
		}
	
	private void initView(AttributeSet attrs){
		//获取控件类型属性
		TypedArray a = getContext().obtainStyledAttributes(attrs,R.styleable.audioview);
		// Index 0 is the only attribute read, and a missing attribute defaults to 0, the
		// single-audio layout.
		_viewType = a.getInt(0, 0);
		a.recycle();
		
		switch (_viewType) {
		case SINGLE_AUDIO_VIEW:
			initView(R.layout.audio_single_view);
			break;
		case PIC_AUDIO_VIEW:
			initView(R.layout.audio_pic_view);
			break;
		case TXT_AUDIO_VIEW:
			initView(R.layout.audio_text_view);
			break;
		case PIC_AUDIO_TWEET_VIEW: 
			initView(R.layout.audio_pic_tweet_view);
			break;
		case SINGLE_PIC_AUDIO_VIEW:
			initView(R.layout.audio_single_pic_view);
			break;
		case SMALL_SINGLE_AUDIO_VIEW: 
			initView(R.layout.audio_small_single_view);
			break;
		case ARCHIVE_SINGLE_AUDIO_VIEW:
			initView(R.layout.audio_archive_single_view);
			break;
		default:
			break;
		}
		
	}
	
	////////////////////////////////////// custom view /////////////////////////////////////////////////////////////////////////////

	@Override
	public void onClick(View v){
		// 此处，设置播放的所有地方。都将获取焦点
		setParentFocus();

		// Only the background image and the play button register this view as their click
		// listener.
		int viewId = v.getId();
		switch (viewId) {
		case R.id.audio_pic:
			openImageBrows();
			break;
		case R.id.play_btn:
			
			playOrPauseAudio();
			break;
		default:
			;
		}
		
	}
	
	
	/**
	 * 打开大图
	 */
	private void openImageBrows() {
		// Uses the same four keys that initData(String) reads, so the JSON carries everything
		// needed to rebuild the audio state.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put(KEY_AUDIO_DURATION, mAudioFileDuration);
			jsonObj.put(KEY_AUDIO_NAME, mAudioName);
			jsonObj.put(KEY_AUDIO_SOURCE, sourceDataUrl);
			jsonObj.put(KEY_AUDIO_ISONLINE, isOnline);
			// The large image URL and the thumbnail path set in setAudioBackground are each
			// wrapped in one-element arrays, with index 0 passed as the selected position.
			String[] imageUrl = { this.imageUrl };
			String[] originImageUrl = { this.thumbImageUrl };
			int[] width = { mBackground.getWidth() };
			int[] height = { mBackground.getHeight() };
			GroupUtil.audioImageBrowers(mContext, 0, imageUrl,
					jsonObj.toString(), originImageUrl, width, height);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}


	/**
	 * 播放或者暂停音频控制
	 */	
	private void playOrPauseAudio() {
		
		// Both the request condition and the network state must pass before any source is checked;
		// otherwise a toast is shown and no state changes.
		if (!AsyncHttpWrapper.checkNetRequestCondition(mContext)|| !Util.isNetOn()) {
			Toast.makeText(mContext, "音频播放错误", Toast.LENGTH_LONG).show();
			return;
		}
		
		isCurrentObject = true;
		
		// If another view is bound to the shared player, it is released first so its icon and seek
		// bar reset before this view takes over.
		AudioPlayView obj = player.getAudioPlayObject();
		if(null != obj && obj != this){
			obj.release();
		}
		
		//如果已经在播放中的则执行暂停
		boolean isPlaying = player.isPlaying();
		LogUtil.debug(TAG, "ispalying " + isPlaying );
		
		mSeekbar.setEnabled(true);

		//播放或暂停事件点击来自于播放中、暂停、播放失败
		if (player.getState() == AudioPlay.PLAYERSTATE.INITIALIZED) {
			// A click while the player is still in INITIALIZED cancels the pending start instead
			// of pausing.
			player.release();
			playIcon(false);
			return;
		}
		
	
		///执行播放操作
		if (!isPlaying) {
			//  改变播放按钮图标状态
			playIcon(true);
			
			// Source order: a copy already downloaded under mAudioName, then a web URL, then a
			// local path; if none exists, playback ends with a toast.
			if(FileUtil.isFileExist(AppConstants.RECORD_DOWNLOAD_PATH +  mAudioName)){
				mAudioUri = AppConstants.RECORD_DOWNLOAD_PATH + mAudioName;
			}else if(FileUtil.isWebUrlString(sourceDataUrl)){
				mAudioUri = sourceDataUrl;
			}else if(FileUtil.isFileExist(sourceDataUrl)) { // 传过来的是路径
				mAudioUri = sourceDataUrl;
			}else{
				Toast.makeText(mContext, "音频文件不存在", Toast.LENGTH_LONG).show();
				endPlay();
				return;
			}
			
			AudioPlay.PLAYERSTATE state = player.play(mAudioUri,this);
			
			// Any state other than PAUSED or STARTED means the clip is still preparing, so a
			// spinner replaces the button until setAudioFileDuration, endPlay or playIcon(false)
			// hides it.
			if( state != AudioPlay.PLAYERSTATE.PAUSED && state != AudioPlay.PLAYERSTATE.STARTED){
				loadingImg.setVisibility(View.VISIBLE); 
				loadingImg.startAnimation(audioLoadingAnim(mContext));
				mPlayPause_btn.setEnabled(false);
			}
			
			if (state == AudioPlay.PLAYERSTATE.STARTED) {
				// Playback that starts at once begins the progress loop here; otherwise
				// setSeekbarProgress starts it later.
				mHandler.postDelayed(mRefrshSeekbarProgress, 500);
			}
			
		} else {
			playIcon(false);
			// Pausing keeps isCurrentObject true, so dragging the seek bar while paused still
			// reaches pauseSeekTo.
			player.pause();
		}
	
	}
 
	
	///////////**************************** media player callback *****************************/////////////////////////
	  //音频播放缓冲进度监听器
    @Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// The buffering percent is written unscaled as secondary progress against whatever max
		// setSeekbarProgress set.
		mSeekbar.setSecondaryProgress(percent);
	}

	
	//音频播放错误监听器
    @Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
    	LogUtil.error(TAG, "onError what is " + what + ";extra is " + extra);
    		// A null player is treated as a stream failure: a download message is queued so the
    		// file is fetched locally and replayed. Any other error ends playback.
    		if(mp == null){
    				Message msg = new Message();
    				msg.what = MSG_DOWNLOAD_AUDIO;
    				mHandler.sendMessage(msg);
    			}else{
    				Toast.makeText(mContext, "音频播放错误", Toast.LENGTH_LONG).show();
    				endPlay();
    			}
		//返回true表示错误已处理，不再回调complete接口
		return true;
	}

    
    @Override
	public void onCompletion(MediaPlayer mp) {
    	LogUtil.debug("yhtest", "onCompletion");
    	endPlay();
	}

	
	////////////////////////////////////// context changge view //////////////////////////////////
	
	public void setDuration(long duration){
		// For example, 75000 ms becomes the label "01:15".
		mAudioFileDuration = (int) duration;
		mAudioDurationView.setText(formatTime(duration,duration));
	}
	
	public void setParentView(View parentView){
		this.mParentView = parentView;
	}
	
	public void setCurrentView(View currentView){
		this.mCurrentView = currentView;
	}
	
	public void setFocusView(View parentView, View currentView){
		this.mParentView = parentView;
		this.mCurrentView = currentView;
	}
	

	public void setSource(String url){
		// Empty values are ignored, so an earlier source survives an empty update.
		if(TextUtils.isEmpty(url)){
			return;
		}
		this.sourceDataUrl = url;
	}
	
	public void setAudioName(String audioname){
		
		if(TextUtils.isEmpty(audioname)){
			return;
		}
		this.mAudioName = audioname;
	}
	
	
	public void setAudioFileDuration(int duration){
		
		// The player reporting a duration means preparation is done, so the spinner is removed and
		// the button is re-enabled.
		if(loadingImg.getVisibility() == View.VISIBLE){
		    loadingImg.clearAnimation();
	        loadingImg.setVisibility(View.GONE);
	        mPlayPause_btn.setEnabled(true);
		}
	
		LogUtil.debug(TAG, "setAudioFileDuration is " + duration);
		if(mAudioFileDuration == 0){
			this.mAudioFileDuration = duration;
			this.mAudioDurationView.setText(formatTime(duration,duration));
		}
		
	}
	
	public void isOnline(boolean isOnline){
		this.isOnline = isOnline;
	}
	
	
	public void setAudioBackground(String path,String imageUrl){
		// Only these two layouts look up mBackground, so other layouts ignore the call.
		if(_viewType != PIC_AUDIO_VIEW && _viewType != PIC_AUDIO_TWEET_VIEW){
			return;
		}
		LogUtil.error(TAG, "path is " + path +"; imageUrl is " + imageUrl );
		// Values rejected by checkUILFilePath get a file-scheme prefix so the image loader reads
		// them from local storage.
		String lastPath = FileUtil.checkUILFilePath(path) ? path : "file://///" + path ;
		String lastImagePath = FileUtil.checkUILFilePath(imageUrl) ? imageUrl : "file://///" + imageUrl ;
		this.imageUrl = lastImagePath;
		this.thumbImageUrl = lastPath;
		LogUtil.error(TAG, "lastPath is " + lastPath +"; lastImagePath is " + lastImagePath );
		mBackground.setOnClickListener(this);
		
		
	    DisplayImageOptions options = new DisplayImageOptions.Builder()
	    .cacheOnDisk(true)
	    .cacheInMemory(true)
	    .resetViewBeforeLoading(true)
	    .showImageOnLoading(R.drawable.half_rect_bg) 
	    .showImageOnFail(R.drawable.half_rect_bg) 
	    .showImageForEmptyUri(R.drawable.half_rect_bg)
	    .build();
	    // Only the thumbnail path is shown here; the full image URL is used only when the picture
	    // is opened.
	    ImageLoader.getInstance().displayImage(lastPath,mBackground,options);

	}
	
	
	public void initData(@NonNull  long duration, @NonNull String audioname, @NonNull String audioSource, @NonNull boolean isOnline){
		setDuration(duration);
		setAudioName(audioname);
		setSource(audioSource);
		isOnline(isOnline);
	}
	
	/**
	 * 音频是否在播放中
	 * @param synObject
	 */
	public void setSynObj(String synObject) {
		// The first call only records the reference value. Later calls, on the owning view, set
		// the icon by case-insensitive match and run the progress refresh ahead of queued
		// messages.
		if(this.synObject == null) {
			this.synObject = synObject;
			return;
		}
		if(isCurrentObject) {
			LogUtil.error("isSync", "synObject is " + this.synObject + "| obj is "+ synObject);
			if(this.synObject.equalsIgnoreCase(synObject)) {
				playIcon(true);
			}else {
				playIcon(false);
			}
			mHandler.postAtFrontOfQueue(mRefrshSeekbarProgress);
		}
	}
	
	/**
	 * 
	 * @param json  音频信息json
	 */
	public void initData(String json){
			
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(json);
			// Missing keys fall back to 0, empty strings and false; a parse failure is ignored and
			// leaves the current data.
			initData(jsonObj.optLong(KEY_AUDIO_DURATION), jsonObj.optString(KEY_AUDIO_NAME),jsonObj.optString(KEY_AUDIO_SOURCE), jsonObj.optBoolean(KEY_AUDIO_ISONLINE));
		} catch (JSONException e) {
		}
	
	}
	
	private void downloadAudio() {
		// Prevents a second download of the same clip while one is running.
		if(isDownLoading){
			return;
		}
		isDownLoading = true;
		ApiHttpManager mgr = ApiHttpManager.getManager();
		// Saves to the same path that playOrPauseAudio checks first, so a later play uses the
		// downloaded copy.
		mgr.downloadAudioVolley(mAudioUri, AppConstants.RECORD_DOWNLOAD_PATH+mAudioName, new DownloadFileInterface() {
			
			@Override
			public void onSuccess(String filepath) {
				// After a successful download the source becomes the local file, and playback
				// restarts through the handler via the normal play path.
				mAudioUri = filepath;
				isOnline = false;
				isDownLoading = false;
				mHandler.sendEmptyMessage(MSG_PLAY_PAUSE);
				LogUtil.error(TAG, "download is success filepath is " + filepath);
			}
			
			@Override
			public void onFailure(String msg) {
				LogUtil.error(TAG, "download is faile msg is " + msg);
				endPlay();
				isDownLoading = false;
			};
		});
	}

	
	private RotateAnimation audioLoadingAnim(Context context){
	     RotateAnimation loading = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.loading_audio);
	     LinearInterpolator lin = new LinearInterpolator();
	     loading.setInterpolator(lin);
	     return loading;
	}
	
	private void endPlay(){
		isCurrentObject =false;
		mSeekbar.setEnabled(false);
		// Releasing the shared player and clearing isCurrentObject together stop the progress loop
		// at its next check.
		player.release();
		playIcon(false);
		
		mSeekbar.setProgress(0);
		if(loadingImg.getVisibility() == View.VISIBLE){
		    loadingImg.clearAnimation();
	        loadingImg.setVisibility(View.GONE);
	        mPlayPause_btn.setEnabled(true);
		}
	}
	
	public void playIcon(boolean isPlay){
		// Small-icon layouts use the _s drawables and medium ones the _m drawables; showing play
		// also clears any loading spinner.
		isSimulateView = isPlay;
		switch (_viewType) {
		case SINGLE_AUDIO_VIEW:
		case PIC_AUDIO_TWEET_VIEW:
		case SMALL_SINGLE_AUDIO_VIEW:
		case ARCHIVE_SINGLE_AUDIO_VIEW:
			
			if (isPlay){
				mPlayPause_btn.setImageResource(R.drawable.audio_pause_btn_np_s);
			}else{
				mPlayPause_btn.setImageResource(R.drawable.audio_play_btn_np_s);
				if(loadingImg.getVisibility() == View.VISIBLE){
				    loadingImg.clearAnimation();
			        loadingImg.setVisibility(View.GONE);
			        mPlayPause_btn.setEnabled(true);
				}
			}
			break;
		case PIC_AUDIO_VIEW:
		case TXT_AUDIO_VIEW:
		case SINGLE_PIC_AUDIO_VIEW:
			if (isPlay){
				mPlayPause_btn.setImageResource(R.drawable.audio_pause_btn_np_m);
			}else {
				mPlayPause_btn.setImageResource(R.drawable.audio_play_btn_np_m);
				if (loadingImg.getVisibility() == View.VISIBLE) {
					loadingImg.clearAnimation();
					loadingImg.setVisibility(View.GONE);
					mPlayPause_btn.setEnabled(true);
				}
			}
			break;
		}
	}

	
	public void setSeekbarProgress(int progress,int max){
		mSeekbar.setMax(max);
		// Only the max is applied; the bar's current progress is left alone and the refresh loop
		// updates it on its next tick 500 ms later.
		mHandler.postDelayed(mRefrshSeekbarProgress, 500);
	}
	
	private void setParentFocus(){
		if(mParentView == null || mCurrentView == null){
			return;
		}
		mParentView.setFocusable(true);
		mParentView.setFocusableInTouchMode(true);
		mCurrentView.clearFocus();
		
	}
	
	@SuppressLint("DefaultLocale")
	private String formatTime(long millisecond, long duration) {
		
		// Examples: 3725000 ms gives "1:02:05"; 65000 ms with a duration under an hour gives
		// "01:05"; under one second gives "" so the label is blank.
		String hour = String.valueOf(TimeUnit.MILLISECONDS.toHours(millisecond));
		String minute = String.format("%02d", TimeUnit.MILLISECONDS.toMinutes(millisecond) % 60L);
		String second = String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(millisecond) % 60L);
		
		if (TimeUnit.MILLISECONDS.toHours(duration) == 0) {
			
			if (minute.equals("00") && second.equals("00"))
				
				return "";
			else {
			
				return minute + ":" + second;
			}
		}
		else {
			
			return hour + ":" + minute + ":" + second;
		}
	}
	/*view 播放，更新进度，Handler*/
	////////////////////////////////////// progress handler //////////////////////////////////

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PLAY_PAUSE:
				playOrPauseAudio();
				break;
			case MSG_DOWNLOAD_AUDIO:
				 downloadAudio();
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * Reposts itself every 500 ms only while the player plays, the bar is not pressed and the icon
	 * shows pause; any other case ends the loop, and a pressed bar or play icon also zeroes
	 * progress.
	 */
	Runnable mRefrshSeekbarProgress = new Runnable() {
		
		@Override
		public void run() {
			
			if (!isCurrentObject) {
				LogUtil.debug(TAG, "isCurrentObject is false");
				return;
			}
			
			//播放中则刷新进度
			if (player.isPlaying()) {
				if(mSeekbar.isPressed()||!isSimulateView){
					mSeekbar.setProgress(0);
				}else{
					int progress = player.getCurrentProgress();
					LogUtil.debug(TAG, "is playing progress is " + progress);
					mSeekbar.setProgress(progress);
					mHandler.postDelayed(this, 500);
				}
				
			}
		}
	};
	
	
	////////////////////////////////////// progress //////////////////////////////////

	private void  initView(@LayoutRes int layoutID) {
		
		
		// Children are inflated straight into this FrameLayout, so the findViewById calls below
		// search the chosen layout.
		LayoutInflater.from(mContext).inflate(layoutID, this);
		
		mPlayPause_btn = (ImageButton) findViewById(R.id.play_btn);
		mPlayPause_btn.setOnClickListener(this);
		mSeekbar = (SeekBar) findViewById(R.id.audio_seekbar);
		mAudioDurationView = (TextView) findViewById(R.id.audio_duration);
		
		if (layoutID == R.layout.audio_pic_view || layoutID == R.layout.audio_pic_tweet_view) {
			
			mBackground = (ImageView) findViewById(R.id.audio_pic);
		}
		// The bar stays disabled until a play click enables it and is disabled again by endPlay.
		mSeekbar.setEnabled(false);
		
		mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				
				int progress = seekBar.getProgress();
				// Seeks go to the player only for the owning view, and the refresh loop is then
				// restarted; for other views the loop exits at once because isCurrentObject is
				// false.
				if (isCurrentObject) {
					if (player.isPlaying()) {
						player.seekTo(progress);
					} else if (player.getState() == AudioPlay.PLAYERSTATE.PAUSED) {
						player.pauseSeekTo(progress);
					}
					setSeekbarProgress(progress, seekBar.getMax());
				} else
					setSeekbarProgress(0, seekBar.getMax());
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
		
		
		loadingImg = (ImageView)findViewById(R.id.imageview_audio_loading);
		
	}
	@Override
	protected void onDetachedFromWindow() {
		// Queued messages and the refresh runnable are removed before release so none of them run
		// against a detached view.
		mHandler.removeCallbacksAndMessages(null);
		release();
		super.onDetachedFromWindow();
	}

	public final void release(){
		// Views that do not own playback leave the shared player untouched.
		if(!isCurrentObject){
			return;
		}
		endPlay();
		playIcon(false);
	}
	
}
