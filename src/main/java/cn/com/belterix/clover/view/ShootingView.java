/*
 * Runs a camera screen that either takes a still photo on tap or records a video on long press,
 * then lets the user play the clip back and return it to the caller. An integer state machine in
 * record_state decides what each button tap does. Recorder callbacks, a playback timer and a
 * Home-key broadcast receiver all post messages to one handler. The handler's message codes share
 * their values with the state constants, so a RECORD_STOP message ends recording and a RECORD_PLAY
 * message ends playback. Pressing finish returns either the video path, length and thumbnail size,
 * or the photo path.
 */
package cn.com.belterix.clover.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import cn.com.belterix.clover.common.WeakReferenceHandler;
import cn.com.belterix.clover.widget.MovieRecorderView;
import cn.com.belterix.util.LogUtils;

import com.torrevio.view.BaseActivity;
import com.tools.BitmapUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 摄影识图 
 */
@SuppressWarnings("deprecation")
public class ShootingView extends BaseActivity {
	
	/**
	 * Passed to setResult as the result code for both the photo and the video outcome.
	 */
	public static final int FROM_SHOOTING = 40;
	//录制状态
	private int record_state = 0;
	//未录制
	static final int RECORD_START = -1;
	//录制中
	static final int RECORD_STOP = 1;
	//录制完毕,可播放
	static final int RECORD_PLAY = 2;
	//播放中
	static final int RECORD_PLAY_RESET = 3;
	//拍照识图
	static final int TAKE_PICTURE = 0;
	
	public static final int SHOOTING_RECORD_FINISH = 1;
	public static final int SHOOTING_PLAY_FINISH = 2;
	
	public static final int TASK_PICTURE_FINISH = 2;
	
	public MovieRecorderView view;
	
	private TextView back,finish,text;
	
	private ImageButton button;
	
	private Timer mTimer;
	
	private int playTimeCount;
	
	private ProgressBar progress;

	private Bitmap bitmap = null;
	
	/**
	 * Holds the activity only weakly, so queued or delayed messages do not keep a finished
	 * activity alive. Messages that arrive after it has been collected are dropped.
	 */
	private static class ShootHandler extends WeakReferenceHandler<ShootingView> {
		
		private ShootHandler(ShootingView ref) {
			super(ref);
		}
		
		@Override
		public void handleMessage(Message msg) {
			
			ShootingView ref = get();
			if(ref == null) {
				return;
			}
			
			switch (msg.what) {
			case SHOOTING_RECORD_FINISH:
				ref.doRecordFinish();
				break;
			case SHOOTING_PLAY_FINISH:
				ref.doPlayFinish();
				break;
			}
		}
	}
	
	private Handler mHandler = new ShootHandler(this);


	private int bmWidth;


	private int bmHeight;
	
	private MovieRecorderView.OnRecordStateListener callback = new MovieRecorderView.OnRecordStateListener() {

		@Override
		public void onRecordFinish() {
			// Posted to the handler, so doRecordFinish runs on the handler's thread rather than
			// the recorder's.
			mHandler.sendEmptyMessage(SHOOTING_RECORD_FINISH);
		}

		@Override
		public void onRecordStart() {

		}

		@Override
		public void onCaptureFinish(byte[] data) {
			// The camera is released before the image is written, and the record button and hint
			// are hidden. From here the only way forward is finish, which returns the PNG path
			// while the state is still 0.
			view.freeCameraResource();
			button.setVisibility(View.GONE);
			text.setVisibility(View.GONE);
			finish.setEnabled(true);
			if(data != null){
				BitmapUtils.persistImageToSdCard(view.getVecordFile(".png").getPath(),data);
			}
		}
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shooting_view);
		view = (MovieRecorderView)findViewById(R.id.view);
		back = (TextView)findViewById(R.id.back);
		finish = (TextView)findViewById(R.id.finish);
		button = (ImageButton)findViewById(R.id.button);
		text = (TextView)findViewById(R.id.text);
		progress = (ProgressBar)findViewById(R.id.progress);
		// Sizes the preview to a 3:4 portrait frame, so a 720-pixel-wide screen gives a height of
		// 960.
		int height = UIhelper.getScreenWidth() * 4 / 3;
		try {
			@SuppressWarnings("static-access")
			android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) view.getLayoutParams();
			params.height = height;
			view.setLayoutParams(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		view.setProgressBar(progress);
		// Watches system-dialog closes so that pressing Home during recording can end the
		// recording. The receiver is unregistered in onDestroy.
		registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		button.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				startRecord();
				return true;
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(view!=null){
			switch(record_state){
			// Resumes playback from the start if the user left while a clip was playing. The
			// missing break only falls into an empty default.
			case RECORD_PLAY_RESET:
				view.startPlay();
				progress.setProgress(0);
				playTimeCount = 0;
		    default:break;
			}
		}
	}
	
	public void buttonClick(View view){
		switch (view.getId()) {
		case R.id.button:
			switch (record_state) {
			case TAKE_PICTURE:
				this.view.takePicture(callback);
				break;
			case RECORD_STOP:
				// For clips shorter than 3 counts, stopping is delayed by one second through a
				// RECORD_STOP message, which the handler treats as SHOOTING_RECORD_FINISH.
				// removeMessages keeps repeated taps from queuing more than one stop.
				if(this.view.getTimeCount() < 3){
					mHandler.removeMessages(RECORD_STOP);
					mHandler.sendEmptyMessageDelayed(RECORD_STOP, 1000);
				}else{
					doRecordFinish();
				}
				break;
			case RECORD_PLAY:
				record_state = RECORD_PLAY_RESET;
				text.setText("点击停止播放");
				button.setBackgroundResource(R.drawable.shooting_stop);
				progress.setProgress(0);
				// Trims one PROGRESS_FRAM from the bar's maximum for longer clips. For example, if
				// PROGRESS_FRAM were 20, a count of 100 gives a maximum of 80, while a count of 30
				// keeps 30.
				progress.setMax(this.view.getTimeCount()>2*MovieRecorderView.PROGRESS_FRAM?this.view.getTimeCount()-MovieRecorderView.PROGRESS_FRAM:this.view.getTimeCount());
				LogUtils.d("record total time"+this.view.getTimeCount());
				playTimeCount = 0;
				mTimer = new Timer();
				// Ticks every 1000/PROGRESS_FRAM milliseconds on the timer thread. Once the count
				// reaches the clip length, or the state has left RECORD_PLAY_RESET, it posts
				// RECORD_PLAY, which the handler routes to doPlayFinish.
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						if(record_state == RECORD_PLAY_RESET){
							playTimeCount ++;
							progress.setProgress(playTimeCount);
							if(playTimeCount >=ShootingView.this.view.getTimeCount()){
								mHandler.sendEmptyMessage(RECORD_PLAY);
							}
						}else{
							mHandler.sendEmptyMessage(RECORD_PLAY);
						}
					}
				}, 0,1000/MovieRecorderView.PROGRESS_FRAM);
				this.view.startPlay();
				break;
			case RECORD_PLAY_RESET:
				doPlayFinish();
				break;
			}
			break;
		case R.id.back:
			onBack();
			break;
		case R.id.finish:
			Intent intent = new Intent();
			// Any positive state (1, 2 or 3) means a video was recorded. The values 0 and -1
			// return the photo path instead.
			if(record_state > 0){
				record_state = RECORD_START;
				button.setBackgroundResource(R.drawable.shooting_record);
				intent.putExtra("videoUrl", this.view.getmVecordFile().getPath());
				// Reports the length as the recorder's count times 50, so 60 counts become 3000.
				intent.putExtra("time", this.view.getTimeCount()*50);
				intent.putExtra("w", bmWidth);
				intent.putExtra("h", bmHeight);
			}else{
				intent.putExtra("filePath", this.view.getVecordFile(".png").getPath());
			}
			setResult(FROM_SHOOTING, intent);
			finish();
			break;
		}
	}

	private void doPlayFinish() {
		// The guard makes repeated end-of-playback messages from the still-running timer harmless:
		// only the first one cancels the timer and stops the player.
		if(record_state!=RECORD_PLAY){
			record_state = RECORD_PLAY;
			text.setText("点击播放");
			button.setBackgroundResource(R.drawable.shooting_play);
			try {
				if(mTimer!=null) mTimer.cancel();
				this.view.stopPlay();
			} catch (Exception e) {
				LogUtils.e(e.getMessage());
			}
			playTimeCount = 0;
		}
	}

	private void doRecordFinish() {
		// Can be reached from a tap, a delayed message or the Home-key receiver. The state check
		// means only the first call stops the recorder, prepares playback and saves the thumbnail.
		if(record_state !=RECORD_PLAY){
			record_state = RECORD_PLAY;
			text.setText("点击播放");
			this.back.setEnabled(true);
			this.finish.setEnabled(true);
			button.setBackgroundResource(R.drawable.shooting_play);
			this.view.stop();
			this.view.initPlay();
			// Builds a MINI_KIND thumbnail from the recorded file. Its width and height are later
			// sent back as w and h, and the image is saved beside the video as a PNG.
			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(this.view.getmVecordFile().getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
			if(bitmap != null){
				bmWidth = bitmap.getWidth();
				bmHeight = bitmap.getHeight();
				saveBitmap(bitmap,this.view.getmVecordFile().getPath());
			}
		}
	}
	
	private void startRecord(){
		record_state = RECORD_STOP;
		text.setText("点击停止录制");
		this.back.setEnabled(false);
		this.finish.setEnabled(false);
		button.setBackgroundResource(R.drawable.shooting_stop);
		// The same callback object receives onRecordFinish, so a recording that the recorder ends
		// on its own also goes through doRecordFinish.
		this.view.record(callback);
	}
	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// Consumes Back so that it goes through onBack. The menu key and all other keys return
		// false.
		case KeyEvent.KEYCODE_BACK:
			//返回事件
			onBack();
			return true;
		case KeyEvent.KEYCODE_MENU:
			//菜单事件
			return false;
		default:
			return false;
		}
	}

	public void onBack(){
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(mHomeKeyEventReceiver);
		} catch (Exception e) {

		}
		try {
			this.view.releasePlay();
		} catch (Exception e) {

		}
		try {
			this.view.stop();
		} catch (Exception e) {

		}
		try {
			if(mTimer!=null)
			mTimer.cancel();
		} catch (Exception e) {
			
		}
		try {
			// Recycles only the thumbnail that onPause stored in the field. Any failure is
			// ignored, like the other cleanup steps.
			bitmap.recycle();
		} catch (Exception e) {
			
		}
		
	}


	public void saveBitmap(Bitmap mBitmap, String path){
		
		// Drops the last four characters, assuming a dot plus a three-letter extension, so
		// "clip.mp4" becomes "clip.png". A path shorter than four characters throws.
		String filePath = path.substring(0, path.length()-4);
		File f = new File(filePath + ".png");
		if(f.exists()){
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			// PNG is lossless, so the quality value 90 has no effect on the output.
			mBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();


		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("static-access")
	@Override
	public void onPause() {

		// Leaving the screen while recording ends the recording just as doRecordFinish would. The
		// thumbnail is kept in the field so onDestroy can recycle it.
		if(record_state == RECORD_STOP){
			record_state = RECORD_PLAY;
			text.setText("点击播放");
			this.back.setEnabled(true);
			this.finish.setEnabled(true);
			button.setBackgroundResource(R.drawable.shooting_play);
			this.view.stop();
			this.view.initPlay();
			bitmap = ThumbnailUtils.createVideoThumbnail(this.view.getmVecordFile().getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
			if(bitmap != null){
				saveBitmap(bitmap,this.view.getmVecordFile().getPath());
				bmWidth = bitmap.getWidth();
				bmHeight = bitmap.getHeight();
			}
		}
		if(this.view!=null&&this.view.isPlaying()){
			this.view.onPause();
		}
		super.onPause();

	}

	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() { 
		String SYSTEM_REASON = "reason"; 
		String SYSTEM_HOME_KEY = "homekey"; 
		String SYSTEM_HOME_KEY_LONG = "recentapps"; 

		@Override 
		public void onReceive(Context context, Intent intent) { 
			String action = intent.getAction(); 
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) { 
				String reason = intent.getStringExtra(SYSTEM_REASON); 
				// Reason "homekey" means Home was pressed. If recording is in progress, a
				// RECORD_STOP message finishes it through the handler.
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) { 
					//表示按了home键,程序到了后台 
					if(record_state == RECORD_STOP){
						mHandler.sendEmptyMessage(RECORD_STOP);
					}
				} else if(TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) { 
					//表示长按home键,显示最近使用的程序列表 
				} 
			} 
		} 
	}; 

}
