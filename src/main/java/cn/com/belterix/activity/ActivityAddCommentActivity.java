/*
 * Lets the user write a comment on the item whose id comes from the "id" intent extra. A comment
 * can hold text of at most 1000 characters with emoticons, up to 9 pictures whose paths sit in the
 * static Bimp.drr list, and an optional recorded voice clip. Recording moves through the ros state
 * (NONE, START, PAUSE), and its methods share mRecorder, mVoicePath and mVideo. A non-null mVideo
 * means a finished clip is attached and will be uploaded. Publishing puts the text, the existing
 * picture files and the clip into one path-keyed file map and sends it on a background BaseTask.
 * Recording and the camera are gated by runtime permissions, requested through
 * ActivityAddCommentActivityPermissionsDispatcher.
 */
package cn.com.belterix.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.activity.api.ActivityApiImpl;
import cn.com.belterix.activity.bean.ActivityListBean;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.FleafMediaRecorder;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.media.FleafMediaPlayer;
import cn.com.belterix.clover.utils.ActivityConstant;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.EmotionSelector;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.clover.widget.TweetPlayView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.media.FoxAudio;
import com.elrazo.multiselectalbum.Bimp;
import com.elrazo.multiselectalbum.GridAdapter;
import com.elrazo.multiselectalbum.NoScrollGridView;
import com.tools.FileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 *WEIKE评论界面
 */

@RuntimePermissions
public class ActivityAddCommentActivity extends BaseActivity implements View.OnClickListener {

	@Bind(R.id.et_reply_main_content)
	EditText et_reply_main_content;

	@Bind(R.id.iv_reply_main_emotion)
	ImageView iv_reply_main_emotion;

	@Bind(R.id.iv_reply_main_keybroad)
	ImageView iv_reply_main_keybroad;

	@Bind(R.id.tv_reply_main_wordNum)
	TextView tv_reply_main_wordNum;

	@Bind(R.id.mgv_reply_main_picture)
	NoScrollGridView mgv_reply_main_picture;

	@Bind(R.id.tv_reply_main_record)
	TextView tv_reply_main_record;

    @Bind(R.id.rl_reply_main_record)
    RelativeLayout rl_reply_main_record;

	@Bind(R.id.rl_reply_main_recorder_box)
	RelativeLayout rl_reply_main_recorder_box;

	@Bind(R.id.tv_reply_main_recorder_desc)
	TextView tv_reply_main_recorder_desc;

	@Bind(R.id.btn_reply_main_finish_record)
	Button btn_reply_main_finish_record;

	@Bind(R.id.btn_reply_main_remove_record)
	Button btn_reply_main_remove_record;

	@Bind(R.id.ll_reply_main_record_icon_box)
	LinearLayout ll_reply_main_record_icon_box;

	@Bind(R.id.iv_reply_main_record_icon)
	ImageView iv_reply_main_record_icon;

	@Bind(R.id.rl_reply_main_play_record_box)
	RelativeLayout rl_reply_main_play_record_box;

	/**
	 * Plays back the finished clip once addVoiceToComment binds it. Its delete listener, set in
	 * onCreate, detaches the clip.
	 */
	@Bind(R.id.view_note_publish_voice_record)
	TweetPlayView vVoice;

	private HeaderView mHeaderView;
	private InputMethodManager imm;
	private EmotionSelector mEmotionSelector;
	private LoadingDialog mLoadingDialog;
	private TextView tvRight;
	private BottomPopuWindow window;
	private GridAdapter mGridViewAdapter;
	private AnimationDrawable mAnimVoiceIcon;
	
	/**
	 * Sent as the target id with every publishComment call. It stays 0 when the intent carries no
	 * extras.
	 */
	private long id = 0l;
	private ActivityApiImpl api = new ActivityApiImpl();
	/**
	 * Holds the latest publish task, so that a new publish can cancel a task that is still
	 * running.
	 */
	private BaseTask<Void, ActivityListBean> publishCommentTask;
	private AppContext appContext;

	/**
	 * The output path returned when the camera is launched. onActivityResult reads it when request
	 * code 1 comes back.
	 */
	private String mPhotoPath;
	/**
	 * The attached clip's descriptor. It is built by addVoiceToComment and set back to null by
	 * cancel, by a recording error or by the delete button on vVoice.
	 */
	private FoxAudio mVideo;
	/**
	 * Path of the current recording file, named with a fresh UUID each time initVoiceRecorder
	 * runs. It stays set after a cancel, which is why cancelRecording and onRecorderError can
	 * delete the file.
	 */
	private String mVoicePath;
	private FleafMediaRecorder mRecorder;
	private String mVoiceId;
	private TweetItem mVoiceItem;
	/**
	 * The duration read from the recorder after it stops. It is sent as the audio length, and it
	 * must be at least 1 for the clip to be attached.
	 */
	private long mMediaLength;
	private MediaPlayer mediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reply_activity_main);
		initHeaderView(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null){
			id = bundle.getLong("id", 0l);
		}
		appContext = (AppContext) getApplication();
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setCanceledOnTouchOutside(false);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mEmotionSelector = new EmotionSelector(this);
		mEmotionSelector.onCreate(savedInstanceState);
		mEmotionSelector.setEmotionActionListener(mEmotionActionListener);

		iv_reply_main_emotion.setOnClickListener(this);
		iv_reply_main_keybroad.setOnClickListener(this);
		et_reply_main_content.setOnClickListener(this);
		// The counter starts at "1000字". The LengthFilter caps the text at 1000 characters, so the
		// remaining count computed below can never go negative.
		tv_reply_main_wordNum.setText("1000字");
		InputFilter[] filters = {new InputFilter.LengthFilter(1000)};
		et_reply_main_content.setFilters(filters);
		et_reply_main_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The remaining count is recomputed from the full text on every change. For
				// example, 12 typed characters show 988. An emoticon counts as many characters as
				// the text of the SpannableString that was inserted.
				tv_reply_main_wordNum.setText(getString(R.string.view_note_publish_words_left, 1000 - et_reply_main_content.getText().toString().length()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The grid shows the chosen pictures. picsItemListener tells the add cell apart from the
		// existing pictures.
		mGridViewAdapter = new GridAdapter(this);
		mgv_reply_main_picture.setAdapter(mGridViewAdapter);
		mgv_reply_main_picture.setOnItemClickListener(picsItemListener);

		// All recording controls go through onClick, which switches on the view id.
		rl_reply_main_record.setOnClickListener(this);
		tv_reply_main_recorder_desc.setOnClickListener(this);
		ll_reply_main_record_icon_box.setOnClickListener(this);
		btn_reply_main_remove_record.setOnClickListener(this);
		btn_reply_main_finish_record.setOnClickListener(this);
		rl_reply_main_recorder_box.setOnClickListener(this);

		vVoice.setOnDeleteListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deleting the voice swaps the views back and clears mVideo; the file is left as
				// it is.
				mVideo = null;
				showPlayRecord(false);
			}
		});
	}

	/**
	 * 初始化评论头部
	 * @param savedInstanceState
	 */
	private void initHeaderView(Bundle savedInstanceState){
		mHeaderView = new HeaderView(this, ViewType.REQLY_LIST);
		mHeaderView.onCreate(savedInstanceState);
		mHeaderView.setTitle(getString(R.string.view_title_tweet_comments));
		// The header button calls Bimp.destory(), as the back key and onDestroy also do, so the
		// shared picture state is torn down on every way out of the screen.
		mHeaderView.setOnButtonClickListener(new HeaderView.OnButtonClickListener() {
			@Override
			public boolean onClick(View v) {
				Bimp.destory();
				return false;
			}
		});
		// The header's right-hand text is the publish button.
		tvRight = mHeaderView.getOperateTextView();
		tvRight.setText(getString(R.string.group_notice_pub));
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publishComment();
			}
		});
	}

	/**
	 * 显示loading
	 */
	private void showLoadingDialog(){
		if (mLoadingDialog != null){
			mLoadingDialog.show();
		}
	}

	/**
	 * 隐藏loading
	 */
	private void hideLoadingDialog(){
		if (mLoadingDialog != null){
			mLoadingDialog.hide();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.et_reply_main_content://编辑评论框
				showKeybroad();
				break;
			case R.id.iv_reply_main_emotion://表情
				showEmotionSelector();
				break;
			case R.id.iv_reply_main_keybroad://键盘
				showKeybroad();
				break;
			case R.id.tv_reply_main_wordNum:
				et_reply_main_content.setText("");
				break;

			case R.id.rl_reply_main_record://录音
				// The dispatcher calls initRecord only once RECORD_AUDIO and
				// WRITE_EXTERNAL_STORAGE are granted. Otherwise it routes to RecordRationale or
				// RecordNeverAsk.
				ActivityAddCommentActivityPermissionsDispatcher.initRecordWithPermissionCheck(this);
				break;
			case R.id.tv_reply_main_recorder_desc://录音
				checkRecordingStatus();
				break;
			case R.id.ll_reply_main_record_icon_box://录音
				// The icon box cancels only while ros is NONE. During START or PAUSE, taps on it
				// are ignored.
				if (ros == RecordOperStatus.NONE){
					cancelRecording();
				}
				break;
			case R.id.btn_reply_main_remove_record:
				// The view is reset first, which sets ros to NONE and hides the recorder box. Then
				// the recorder is stopped, the clip is detached and the file is deleted.
				resetRecordView();
				cancelRecording();
				break;
			case R.id.rl_reply_main_recorder_box:
				// A tap on the recorder box itself discards the recording only when no recording
				// is in progress.
				if (ros == RecordOperStatus.NONE){
					resetRecordView();
					cancelRecording();
				}
				break;
			case R.id.btn_reply_main_finish_record:
				// recordComplete stops the recorder and either attaches the clip or reports an
				// error. resetRecordView then sets ros back to NONE and hides the recorder box.
				// When the clip was attached, the playback box stays visible.
				recordComplete();
				resetRecordView();
				break;
		}
	}

	/**
	 * 发布微课评论
	 */
	private void publishComment() {
		// Playback on the shared player is stopped, and the keyboard and emotion panel are closed,
		// before the content is read.
		stopAudio();
		imm.hideSoftInputFromWindow(et_reply_main_content.getWindowToken(), 0);
		mEmotionSelector.hide();
		String content = et_reply_main_content.getText().toString();
		// Publishing is refused only when all three parts are empty. A clip alone, with no text
		// and no pictures, still publishes.
		boolean isContentNull = StringUtils.isEmpty(content) && mVideo == null && Bimp.drr.isEmpty();
		if (isContentNull) {
			FoxToast.showToast(this, getString(R.string.content_can_not_null), Toast.LENGTH_SHORT);
			return;
		}
		showLoadingDialog();
		
		// -1 stands for "no audio" in the API call. It is replaced by mMediaLength only when a
		// clip is attached.
		long audioLength = -1L;
		Map<String, File> annexMap = null;
		// Paths whose files no longer exist are skipped. Keys are absolute paths, so a path listed
		// twice gives one entry. The map stays null when nothing is attached, so a text-only
		// comment sends null.
		for (String path : Bimp.drr){
			File pic = new File(path);
			if (pic.exists()){
				if (annexMap == null){
					annexMap = new HashMap<String, File>();
				}
				annexMap.put(pic.getAbsolutePath(), pic);
			}
		}
		if (mVideo != null){
			// The voice file is added without checking that it exists, keyed by its absolute path
			// like the pictures.
			File audio = new File(mVoicePath);
			if (annexMap == null){
				annexMap = new HashMap<String, File>();
			}
			annexMap.put(audio.getAbsolutePath(), audio);
			audioLength = mMediaLength;
		}
		executePublishCommentTask(content, audioLength, annexMap);
	}

	/**
	 * 执行发布评论任务
	 * @param content
	 * @param length
	 * @param annexMap
	 */
	private void executePublishCommentTask(final String content, final long length, final Map<String, File> annexMap){
		// Only one publish runs at a time. A previous task that is still running is cancelled with
		// interruption before the new one replaces it.
		if (publishCommentTask != null && publishCommentTask.getStatus() == AsyncTask.Status.RUNNING){
			publishCommentTask.cancel(true);
		}
		publishCommentTask = new BaseTask<Void, ActivityListBean>() {
			@Override
			protected ActivityListBean doInBackground(Void... params) {
				ActivityListBean result = null;
				try {
					// This runs off the main thread. An exception is handed on as an
					// HttpConnectException through publishProgress, and the result stays null.
					result = api.publishComment(id, content, length, annexMap);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return result;
			}
		};
		publishCommentTask.setTaskListener(new BaseTask.TaskListener<ActivityListBean>() {
			@Override
			public void onSuccess(ActivityListBean result) {
				hideLoadingDialog();
				// A null result and an unsuccessful result both show the error warning. The
				// loading dialog is hidden first in every branch.
				if (result == null || !result.isSuccess()){
					FoxToast.showWarning(getApplicationContext(), R.string.send_weike_comment_error, Toast.LENGTH_SHORT);
				} else {
					FoxToast.showToast(getApplicationContext(), R.string.send_weike_comment_success, Toast.LENGTH_SHORT);
					// Sets the static ActivityConstant.publishCommentSucceed flag before
					// finishing, so code that reads it can see that a comment went through.
					ActivityConstant.publishCommentSucceed = true;
					finish();
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				hideLoadingDialog();
				FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);

			}
		});
		// THREAD_POOL_EXECUTOR runs the task in parallel with other AsyncTasks instead of queueing
		// it behind them on the default serial executor.
		publishCommentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 停止播放音频
	 */
	private void stopAudio() {
		// Acts on the app-wide player from AppContext, so it stops whatever that player is
		// playing, including the clip playback in vVoice.
		if (getMediaPlayerInstance().isPlaying()){
			getMediaPlayerInstance().stop();
		}
	}
	private FleafMediaPlayer<TweetItem> getMediaPlayerInstance(){
		return AppContext.getInstance().getOpenMediaPlayer();
	}



	////////////////////////////////////voice///////////////////////
    enum RecordOperStatus{
        /**
         * NONE means idle with no capture running, START means capturing, and PAUSE means paused
         * and able to resume or finish.
         */
        NONE, START, PAUSE
    }
	private RecordOperStatus ros = RecordOperStatus.NONE;
	/**
	 * Each tap on the description moves the state along. NONE goes to START and begins capture.
	 * START goes to PAUSE, pauses, and shows the finish button. PAUSE goes back to START and
	 * resumes. The finish button is visible only in PAUSE, and the remove button only in START.
	 */
	private void checkRecordingStatus() {
        switch (ros) {
            case NONE:
                ros = RecordOperStatus.START;
                Drawable startDrawable = getResources().getDrawable(R.drawable.btn_press_to_end_talk);
                startDrawable.setBounds(0, 0, startDrawable.getIntrinsicWidth(), startDrawable.getIntrinsicHeight());
                tv_reply_main_recorder_desc.setCompoundDrawables(null, startDrawable, null, null);
                tv_reply_main_recorder_desc.setText(R.string.widget_chat_input_press_end_record);
                ll_reply_main_record_icon_box.setVisibility(View.VISIBLE);
                btn_reply_main_remove_record.setVisibility(View.VISIBLE);
                btn_reply_main_finish_record.setVisibility(View.GONE);
                startRecording();
                break;
            case START:
                ros = RecordOperStatus.PAUSE;
                Drawable pauseDrawable = getResources().getDrawable(R.drawable.btn_press_to_talk);
                pauseDrawable.setBounds(0, 0, pauseDrawable.getIntrinsicWidth(), pauseDrawable.getIntrinsicHeight());
                tv_reply_main_recorder_desc.setCompoundDrawables(null, pauseDrawable, null, null);
                tv_reply_main_recorder_desc.setText(R.string.widget_chat_input_continue_record);
                btn_reply_main_remove_record.setVisibility(View.GONE);
                btn_reply_main_finish_record.setVisibility(View.VISIBLE);
                ll_reply_main_record_icon_box.setVisibility(View.GONE);
                pauseRecording();
                break;
            case PAUSE:
                ros = RecordOperStatus.START;
                Drawable restartDrawable = getResources().getDrawable(R.drawable.btn_press_to_end_talk);
                restartDrawable.setBounds(0, 0, restartDrawable.getIntrinsicWidth(), restartDrawable.getIntrinsicHeight());
                tv_reply_main_recorder_desc.setCompoundDrawables(null, restartDrawable, null, null);
                tv_reply_main_recorder_desc.setText(R.string.widget_chat_input_press_end_record);
                ll_reply_main_record_icon_box.setVisibility(View.VISIBLE);
                btn_reply_main_remove_record.setVisibility(View.VISIBLE);
                btn_reply_main_finish_record.setVisibility(View.GONE);
                startRecording();
                break;
        }
	}

	/**
	 * The recorder is stopped before its duration is read. A duration below 1 is rejected through
	 * onRecorderError, which deletes the file. Both catch branches report any failure the same
	 * way.
	 */
	private void recordComplete() {
		try {
			mRecorder.stop();
			mMediaLength = mRecorder.getRecordDuration();
			if (mMediaLength >= 1L) {
				addVoiceToComment();
            } else {
				onRecorderError(getString(R.string.ex_audio_not_length_enough));
            }
		} catch (IllegalStateException e) {
			onRecorderError(e.getMessage());
		} catch (Exception e) {
			onRecorderError(e.getMessage());
		}
	}

	private void pauseRecording() {
        if (mRecorder != null)
		    mRecorder.pause();
	}

	private void startRecording() {
		try {
			// The first start after initRecord finds mRecorder null, so it creates a new file path
			// and recorder. Every later start resumes the same recorder through continueToPlay.
			// Any exception goes to onRecorderError.
			if (mRecorder == null) {
				initVoiceRecorder();
				mRecorder.start();
			} else {
				mRecorder.continueToPlay();
			}
		} catch (Exception e) {
			onRecorderError(e.getMessage());
		}
	}

	/**
	 * The mRecorder instance is kept here. Only the file at mVoicePath is deleted, and only if a
	 * path has been set.
	 */
	private void cancelRecording() {
		ll_reply_main_record_icon_box.setVisibility(View.GONE);
		try {
			if (mRecorder != null)
				mRecorder.stop();
			mVideo = null;
		} catch (IllegalStateException e) {
			onRecorderError(e.getMessage());
		} catch (Exception e) {
			onRecorderError(e.getMessage());
		}

		if (!StringUtils.isEmpty(mVoicePath)) {
			FileUtils.deleteFile(mVoicePath);
		}
	}

	private void initVoiceRecorder() {
		mVoiceId = StringUtils.getUUID();
		// The path is Constants.buildFilePath() joined with the UUID and ".amr". Each new recorder
		// therefore writes to a fresh file.
		mVoicePath = StringUtils.concat(Constants.buildFilePath(), mVoiceId, ".amr");
		mRecorder = new FleafMediaRecorder(iv_reply_main_record_icon, mVoicePath);
	}

	private void addVoiceToComment() {
		if (mVideo == null) {
			mVideo = new FoxAudio();
			mVideo.setSuffix("amr");
			// The id is the UUID plus the extension taken from the path, for example "abc" plus
			// "amr" gives "abc.amr". It is set only when a new descriptor is created.
			mVideo.setId(mVoiceId + "." + FileUtils.getExt(mVoicePath));
		}

		// The display name is a string built from device info, followed by "." and the suffix.
		mVideo.obj = getString(R.string.sys_voice_from_android, appContext.getDevicesInfo()) + "." + mVideo.getSuffix();
		mVideo.setLength(mMediaLength);
		long size = new File(mVoicePath).length();
		// The size is rounded to whole kilobytes. For example, 1536 bytes becomes 1.5 and rounds
		// to 2, and 500 bytes rounds to 0.
		long kb = Math.round(size / 1024f);
		mVideo.setSize((int) kb);
		mVideo.setUri(mVoicePath);
		mVideo.setUrl(mVoicePath);
		// The duration is the length times 1000, so a length of 3 becomes 3000.
		mVideo.setDuration(mMediaLength * 1000);
		mVideo.setDownloadState(2);

		rl_reply_main_recorder_box.setVisibility(View.GONE);
		// The clip is wrapped in a TweetItem so that vVoice can bind to it and play it.
		mVoiceItem = new TweetItem();
		mVoiceItem.setId(mVideo.getId());
		mVoiceItem.setVoice(mVideo);
		vVoice.bindListener(mVoiceItem);
		vVoice.setVisibility(View.VISIBLE);
        showPlayRecord(true);
	}

    /**
     * With true, the record entry and the recorder box are hidden and the playback box is shown.
     * With false, the record entry comes back and playback is hidden, while the recorder box is
     * left as it is.
     */
    private void showPlayRecord(boolean show){
        if (show){ //显示录音播放
            rl_reply_main_record.setVisibility(View.GONE);
            rl_reply_main_recorder_box.setVisibility(View.GONE);
            rl_reply_main_play_record_box.setVisibility(View.VISIBLE);
        } else {
            rl_reply_main_record.setVisibility(View.VISIBLE);
            rl_reply_main_play_record_box.setVisibility(View.GONE);
        }
    }

	@NeedsPermission({Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE})
	public void initRecord(){
		// Any earlier recorder is reset and dropped, so the next startRecording creates a new
		// recorder and file.
		if (mRecorder != null) {
			mRecorder.resertMediaRecord();
			mRecorder = null;
		}
		imm.hideSoftInputFromWindow(et_reply_main_content.getWindowToken(), 0);
		mEmotionSelector.hide();
		// Only the recorder box is shown here. The finish and remove buttons stay hidden until the
		// first tap on the description.
		rl_reply_main_recorder_box.setVisibility(View.VISIBLE);
		btn_reply_main_finish_record.setVisibility(View.GONE);
        btn_reply_main_remove_record.setVisibility(View.GONE);
	}
	@OnShowRationale({Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE})
	public void RecordRationale(PermissionRequest request){
		UIhelper.showRationale(this, request,AppContext.getInstance().getString(R.string.permission_for_record));
	}
	@OnNeverAskAgain({Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE})
	public void RecordNeverAsk(){
		UIhelper.showLauncherSetting(this, AppContext.getInstance().getString(R.string.permission_for_record));
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		ActivityAddCommentActivityPermissionsDispatcher.onRequestPermissionsResult(this,requestCode,grantResults);
	}

	/**
	 * An empty message is replaced by the device-banned string. The view is always reset. If no
	 * voice path has been set, the method returns before deleting anything or showing a toast.
	 * Otherwise it deletes the file, detaches the clip and shows the prefixed message.
	 */
	private void onRecorderError(String msg) {
		String error = StringUtils.isEmpty(msg) ? getString(R.string.ex_device_has_banned) : msg;
		resetRecordView();
		if (StringUtils.isEmpty(mVoicePath)) return;
		FileUtils.deleteFile(new File(mVoicePath));
		mVideo = null;
		FoxToast.showException(this, getString(R.string.ex_record_prefix, error), Toast.LENGTH_SHORT);
	}

	/**
	 * Sets ros back to NONE and hides the recording UI. It does not touch mRecorder or the file.
	 */
	private void resetRecordView() {
        ros = RecordOperStatus.NONE;
        Drawable resetDrawable = getResources().getDrawable(R.drawable.btn_press_to_talk);
        resetDrawable.setBounds(0, 0, resetDrawable.getIntrinsicWidth(), resetDrawable.getIntrinsicHeight());
        tv_reply_main_recorder_desc.setCompoundDrawables(null, resetDrawable, null, null);
        tv_reply_main_recorder_desc.setText(R.string.widget_chat_input_press_to_record);
        ll_reply_main_record_icon_box.setVisibility(View.GONE);
        rl_reply_main_recorder_box.setVisibility(View.GONE);
	}



	/**
	 * 显示键盘
	 */
	private void showKeybroad() {
		// The two icons are swapped so that only the button for the other input mode is visible.
		// showEmotionSelector does the reverse.
		iv_reply_main_emotion.setVisibility(View.VISIBLE);
		iv_reply_main_keybroad.setVisibility(View.GONE);
		mEmotionSelector.hide();
		imm.showSoftInput(et_reply_main_content, 0);
	}

	/**
	 * 显示表情
	 */
	private void showEmotionSelector() {
		iv_reply_main_emotion.setVisibility(View.GONE);
		iv_reply_main_keybroad.setVisibility(View.VISIBLE);
		imm.hideSoftInputFromWindow(et_reply_main_content.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		mEmotionSelector.show();
	}

	private EmotionSelector.EmotionActionListener mEmotionActionListener = new EmotionSelector.EmotionActionListener() {
		@Override
		public void onEmotionDelete() {
			// Deletes the character before the cursor, or the whole bracketed tag when that
			// character is "]". For example, with "ab[smile]" and the cursor at 9, "[" is found at
			// 2, so characters 2 to 9 go. With no "[" before it, only the "]" is deleted. With the
			// cursor at 0, nothing happens.
			int index = et_reply_main_content.getSelectionStart();
			String msg = et_reply_main_content.getText().toString();
			if (index > 0){
				if ("]".equals(msg.substring(index - 1, index))){
					// 删除光标前的整个表情标记
					int lastStart = msg.lastIndexOf("[", index - 1);
					if (lastStart < 0) {
						lastStart = index - 1;
					}
					et_reply_main_content.getText().delete(lastStart, index);
				} else {
					et_reply_main_content.getText().delete(index - 1, index);
				}
			}
		}

		@Override
		public void onEmotionSelect(SpannableString emotion) {
			// The emoticon span is inserted at the cursor, not appended at the end.
			et_reply_main_content.getText().insert(et_reply_main_content.getSelectionStart(),emotion);
		}

		@Override
		public void onBlankEmotionSelect() {

		}
	};

	private AdapterView.OnItemClickListener picsItemListener = new AdapterView.OnItemClickListener() {
		// In the popup, row 0 opens the camera after a permission check and row 1 calls
		// startTakePicture. The popup is dismissed after any row.
		private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position){
					case 0:
						ActivityAddCommentActivityPermissionsDispatcher.startActionCameraWithPermissionCheck(ActivityAddCommentActivity.this);
						break;
					case 1:
						startTakePicture();
						break;
				}
				window.dismiss();

			}
		};
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A position equal to Bimp.bmp.size() is one past the last bitmap and opens the popup,
			// which is built once and reused. Any other position opens the picture viewer at that
			// index.
			if (position == Bimp.bmp.size()){
				if (window == null){
					window = new BottomPopuWindow(ActivityAddCommentActivity.this, mgv_reply_main_picture);
					List<String> list = Arrays.asList(getResources().getStringArray(R.array.takePicOps));
					window.setInitAdapter(list);
					window.setListViewItemListener(popItemClickListener);
				}
				window.show();

				// 隐藏软键盘
				imm.hideSoftInputFromWindow(et_reply_main_content.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			} else {
				UIhelper.lookPictureAtIndex(ActivityAddCommentActivity.this, position);
			}
		}
	};


	/**
	 * 添加图片到微课
	 * @param path 图片本地路径
	 */
	private void addPictureToNote(String path){
		// Holds at most 9 paths. When the list is full, a new path is ignored without notice.
		if (Bimp.drr.size() < 9){
			Bimp.drr.add(path);
			mGridViewAdapter.setAction(0);
			mGridViewAdapter.update();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the foreground stops playback on the shared player.
		stopAudio();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The teardown covers the shared Bimp state, the recorder and the vVoice listener.
		Bimp.destory();
		if (mRecorder != null) {
			mRecorder.onDestroy();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		vVoice.unbindListener();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent refreshes the grid with action 1, whereas a camera result uses action 0.
		mGridViewAdapter.setAction(1);
		mGridViewAdapter.update();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK and a stored camera path adds the photo. The path is
		// also recorded in Bimp.oriCameraPaths.
		if (requestCode == 1 && resultCode == RESULT_OK && !StringUtils.isEmpty(mPhotoPath)) {
			addPictureToNote(mPhotoPath);
			Bimp.oriCameraPaths.add(mPhotoPath);
		}
	}
	@NeedsPermission({Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE})
	public void startActionCamera(){
		// The returned path is the photo's destination, kept for onActivityResult.
		mPhotoPath = UIhelper.startActionCamera(this, "start_from_comment");
	}

	@OnShowRationale({Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE})
	public void CameraRationale(PermissionRequest request){
		UIhelper.showRationale(this, request,AppContext.getInstance().getString(R.string.permission_for_camera));
	}
	@OnNeverAskAgain({Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE})
	public void CameraNeverAsk(){
		UIhelper.showLauncherSetting(this, AppContext.getInstance().getString(R.string.permission_for_camera));
	}
	/**
	 * 开启拍照
	 */
	private void startTakePicture(){
		UIhelper.startTakePicture(this, "start_from_comment");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key clears Bimp and finishes the activity, then still hands the key to
			// super.
			Bimp.destory();
            finish();
        }
		return super.onKeyDown(keyCode, event);
	}

}
