/*
 * Displays a playable audio clip in one of two forms chosen by a styled attribute: a rectangle
 * with a duration label and an animated volume icon, or a circle that swaps between play and pause
 * images. Playback goes through the shared AudioPlayManager, which records which view is current.
 * startPlay picks a local recording or a downloaded file and downloads the file first when it is
 * missing. The listener resets the indicator on error, completion or interruption. An owner object
 * passed to startPlay and init lets recycled list rows decide whether to show the playing state.
 * setAudioConfig must supply a name, a URL and a type before startPlay will play anything.
 */
package com.iflytek.eclass.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.AppConstants;
import com.iflytek.eclass.api.ApiHttpManager;
import com.iflytek.eclass.interf.AudioplayInterface;
import com.iflytek.eclass.interf.DownloadFileInterface;
import com.iflytek.eclass.media.record.AudioPlayManager;
import com.iflytek.eclass.utilities.FileUtil;

public class RectAudioView extends FrameLayout {
	static final String TAG = "RectAudioView";

	/**
	 * Valid audioType values. The initial -1 means unset, and startPlay refuses to play while it
	 * is -1.
	 */
	public static final int AUDIO_FILE_LOCAL = 1;
	public static final int AUDIO_FILE_ONLINE = 2;

	/**
	 * CIRCLE_AUDIO_VIEW also serves as the styleable index in initView.
	 */
	private static final int CIRCLE_AUDIO_VIEW = 0;
	private static final int RECTANGLE_AUDIO_VIEW = 1;

	public static final String KEY_AUDIO_URL = "url";

	private Context _context;

	private int _viewType = RECTANGLE_AUDIO_VIEW;

	private TextView _time_record;
	private ImageView _volume_record;
	private ImageView _circle_record;

	private AnimationDrawable drawable;

	private AudioPlayManager _audioManager;

	/**
	 * Compared by reference in init against the owner passed there.
	 */
	private Object currentOwner;// 音频播放对应的界面对象，用于统一音频状态

	private String audioName; // 音频名
	private String audioUrl; // 音频url
	private int audioType = -1;// 音频来源（区分是网络下载的还是本地录制的）

	/**
	 * One listener is shared by every playback this view starts. All three terminal events return
	 * the indicator to idle.
	 */
	private AudioplayInterface audioPlayListen = new AudioplayInterface() {
		@Override
		public void onerror(String str) {
			Toast.makeText(_context, "音频播放错误", Toast.LENGTH_LONG).show();
			RectAudioView.this.stopAnim();
		}

		@Override
		public void complete() {
			RectAudioView.this.stopAnim();
		}

		@Override
		public void interupt() {
			RectAudioView.this.stopAnim();
		}
	};

	public RectAudioView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
		initView(attrs);
	}

	private void initView(AttributeSet attrs) {
		TypedArray array = getContext().obtainStyledAttributes(attrs,
				R.styleable.RectAudioView);
		// The index 0 reads the first attribute declared for RectAudioView; when it is absent, the
		// value defaults to the rectangle form.
		int type = array.getInt(CIRCLE_AUDIO_VIEW, RECTANGLE_AUDIO_VIEW);
		_viewType = type;
		array.recycle();

		// Any value other than 0 builds the rectangle form, and only that form sets _time_record,
		// _volume_record and drawable.
		if (_viewType != CIRCLE_AUDIO_VIEW) {
			initRectView();
		} else {
			initCicleView();
		}

		_audioManager = AudioPlayManager.getManager();
	}

	private void initRectView() {
		LayoutInflater.from(_context).inflate(R.layout.rect_audio_view, this);
		_time_record = (TextView) findViewById(R.id.tweet_time_record);
		_volume_record = (ImageView) findViewById(R.id.tweet_img_volume);
		// Requires the layout's volume image to be an AnimationDrawable. Its frame 0 is shown as
		// the idle picture, the same one stopAnim restores.
		drawable = (AnimationDrawable) _volume_record.getDrawable();
		drawable.stop();
		_volume_record.setImageDrawable(drawable.getFrame(0));
	}

	private void initCicleView() {
		LayoutInflater.from(_context).inflate(R.layout.circle_audio_view, this);
		_circle_record = (ImageView) findViewById(R.id.circle_image_bg);
	}

	public void setAudioConfig(String fileName, String url, int type) {
		audioName = fileName;
		audioUrl = url;
		this.audioType = type;
	}

	/**
	 * 适配器用于列表滑动情况
	 */
	public void init(String timeText, Object owner) {
		
		// The indicator is touched only while the manager is playing with this view as current. A
		// recycled row now bound to a different owner has only its animation stopped; the audio
		// keeps playing.
		if(isPlaying()){
			if(this.currentOwner != null && this.currentOwner == owner){
				startAnim();
			}else{
				stopAnim();
			}
		}
		
		if (_viewType == RectAudioView.RECTANGLE_AUDIO_VIEW) {

			if (!TextUtils.isEmpty(timeText)) {
				// "0''" is shown as "--". A null or empty timeText leaves the previous label in
				// place.
				if (timeText.equals("0''")) {
					_time_record.setText("--");
				} else {
					_time_record.setText(timeText);
				}
			}

		}
	}

	/**
	 * 设置音频来源类型
	 */
	public void setAudioType(int audioType) {
		this.audioType = audioType;
	}

	/**
	 * 启动音频播放
	 */
	public boolean startPlay(Object obj) {
		if (TextUtils.isEmpty(audioName) || TextUtils.isEmpty(audioUrl)
				|| audioType == -1) {
			return false;
		}
		
		this.currentOwner = obj;
		
		// This checks the manager as a whole, so a clip started from any view is stopped before
		// the new one begins.
		if (_audioManager.isPlaying()) {
			stopPlaying();
		}

		// Recordings and downloads sit in separate directories under the same file name.
		String fileLocalPath = AppConstants.RECORD_PATH + audioName;
		String netLoadPath = AppConstants.RECORD_DOWNLOAD_PATH + audioName;
		switch (audioType) {
		// If the local file is missing, the case breaks, no animation starts and the method
		// returns false.
		case AUDIO_FILE_LOCAL: {
			if (FileUtil.isFileExist(fileLocalPath)) {
				startAnim();
				_audioManager.startPlay(fileLocalPath, audioName,
						audioPlayListen, this);
				return true;
			}
		}
			break;
		case AUDIO_FILE_ONLINE: {
			// The animation starts before the file check so it also covers the download;
			// downloadAudioFile stops it on failure or for .spx names.
			startAnim();
			if (FileUtil.isFileExist(netLoadPath)) {
				_audioManager.startPlay(netLoadPath, audioName, audioPlayListen,
						this);
				return true;
			} else {
				// Returns true as soon as the download is requested; playback begins later, in
				// onSuccess.
				downloadAudioFile(netLoadPath);
				return true;
			}
		}
		default:
			break;
		}
		return false;
	}

	/**
	 * 音频是否在播放
	 */
	public boolean isPlaying() {
		// Reports playing only when the manager's current view is this one, so other rows sharing
		// the manager read false.
		if (_audioManager.getCurrentView() == this) {
			return _audioManager.isPlaying();
		} else {
			return false;
		}
	}

	/**
	 * 停止音频播放
	 */
	public void stopPlaying() {
		this.stopAnim();
		_audioManager.stop();
	}

	/**
	 * 下载音频文件
	 */
	private void downloadAudioFile(String loadDirRootPath) {
		// The path ends with audioName, so this tests the name's extension: .spx files are never
		// downloaded and a wait message is shown instead.
		if (loadDirRootPath.endsWith(".spx")) {
			stopAnim();
			Toast.makeText(RectAudioView.this._context, "正在评测中请稍后",
					Toast.LENGTH_LONG).show();
			return;
		}

		ApiHttpManager.getManager().downloadAudioFile(audioUrl, loadDirRootPath,
				new DownloadFileInterface() {
					@Override
					public void onSuccess(String str) {
						RectAudioView.this.startAnim();
						// Plays the path the downloader reports, with this view registered as the
						// manager's current view.
						RectAudioView.this._audioManager.startPlay(str,
								RectAudioView.this.audioName,
								RectAudioView.this.audioPlayListen,
								RectAudioView.this);
					}

					@Override
					public void onFailure(String str) {
						Toast.makeText(RectAudioView.this._context, "网络连接超时",
								Toast.LENGTH_LONG).show();
						RectAudioView.this.stopAnim();
					}
				});
	}

	private void startAnim() {
		if (_viewType != CIRCLE_AUDIO_VIEW) {
			_volume_record.setImageDrawable(drawable);
			drawable.start();
		} else {
			_circle_record.setImageResource(R.drawable.btn_audio_pause);
		}
	}

	private void stopAnim() {
		if (_viewType != CIRCLE_AUDIO_VIEW) {
			_volume_record.setImageDrawable(drawable.getFrame(0));
			drawable.stop();
		} else {
			_circle_record.setImageResource(R.drawable.btn_audio);
		}
	}
}
