/*
 * Screen for composing and publishing a homework item: text, up to nine pictures, one optional
 * voice clip, chosen receiver classes and, for the english_read type, a chosen book unit. Pictures
 * live in the shared Bimp lists. A recording lives in an amr file at attachmentPath, wrapped in
 * the voice field. Receivers and readResource come back from other screens through
 * onActivityResult, onNewIntent and a registered broadcast receiver. The header send button checks
 * the text, disables itself, and publishHomework hands a TweetItem to HomeworkUploadPresenter,
 * whose callbacks either finish the screen or restore the header and re-enable sending. Camera,
 * gallery and audio actions go through the PermissionsDispatcher helper, which calls the
 * @NeedsPermission methods once access is granted.
 */
package cn.com.belterix.homework.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.bean.ReadResourceItem;
import cn.com.belterix.clover.common.FleafMediaRecorder;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.MsgEditView;
import cn.com.belterix.clover.widget.TweetPlayView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.homework.bean.BookUnitBean;
import cn.com.belterix.homework.bean.HWClassesDTO;
import cn.com.belterix.homework.bean.HomeworkUploadResult;
import cn.com.belterix.homework.presenter.HomeworkUploadPresenter;
import cn.com.belterix.homework.ui.view.IHomeworkUploadView;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.torrevio.view.BaseActivity;
import com.media.FoxAudio;
import com.media.FoxBitmap;
import com.elrazo.multiselectalbum.AlbumFileUtils;
import com.elrazo.multiselectalbum.Bimp;
import com.elrazo.multiselectalbum.GridAdapter;
import com.tools.FileUtils;
import com.utils.VoiceRecorder;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class HomeWorkAddActivity extends BaseActivity implements MsgEditView.OnActionListener, IHomeworkUploadView {
	/**
	 * Message codes for tweetPubHandler. -2 carries an error string in obj; 20 makes the picture
	 * grid visible and removes the loading overlay.
	 */
	public static final int VIEW_STATE_IMAGE_DONE = 20;
	public static final int VIEW_STATE_TWEET_ERROR = -2;
	
	private HeaderView headerView;
	@Bind(R.id.tv_homework_book_name)
	TextView tvHomeworkBookName;
	
	@Bind(R.id.add_receiver_layout)
	RelativeLayout addReceiver;
	@Bind(R.id.tv_receiver_count)
	TextView receiverCount;
	
	@Bind(R.id.view_tweet_publish_pictures)
	GridView gvPictures;
	private GridAdapter adtPicture;
	
	
	@Bind(R.id.loading)
	ImageView ivLoading;
    @Bind(R.id.loading_box)
    View         vLoading;
	
	private Animation animCircle;
	/**
	 * Format string with one slot, filled with the receiver count in onActivityResult; for
	 * example, three receivers fill it with "3".
	 */
	private String receiverCountStr;
	
	private AppContext appContext;
	
	private InputMethodManager imm;
	protected TagItem lastSelectedSubject;

	private BottomPopuWindow choosePicWindow;

	private BottomPopuWindow chooseBookWindow;

	/**
	 * JSON array holding one ReadResourceItem for the chosen book unit, sent with the homework. It
	 * is null when no book is chosen or when the type is switched back to ordinary.
	 */
	private String readResource;

	private BookUnitBean selectedUnitItem;

	@Bind(R.id.rb_homework_type_read)
	CheckBox rbHomeworkTypeRead;

	@Bind(R.id.view_homework_type_read)
	LinearLayout viewHomeworkTypeRead;

	@Bind(R.id.tv_homework_choose_book)
	TextView tvHomeworkChooseBook;

	@Bind(R.id.view_homework_choose_book)
	LinearLayout viewHomeworkChooseBook;

	@Bind(R.id.tv_homework_tip)
	TextView tvHomeworkTip;

	@Bind(R.id.view_tweet_publish_scrollview)
	ScrollView scrollContent;
	
	@Bind(R.id.view_tweet_publish_content_input)
	EditText etContent;
	/* 录音*/
	@Bind(R.id.view_note_publish_voice_record)
	TweetPlayView vVoice;
	private TweetItem mVoiceItem;
	
	@Bind(R.id.view_note_publish_press_to_talk)
	TextView rivPressToTalk;
	@Bind(R.id.confim_to_end_recording)
	View               endRecording;
	@Bind(R.id.remove_recording)
	View               removeRecording;
	
	@Bind(R.id.view_note_publish_record_button_box)
	View vRecordWidgets;//押下说话最外层
	
	@Bind(R.id.recorder_box)
	LinearLayout llRecorderBox;//语音记录显示区域

	@Bind(R.id.recorder_bmp)
    ImageView          ivRecorderBmp;//语音记录展示图片
	
	@Bind(R.id.icon_recorder)
	ImageView addRecorder;
	@Bind(R.id.icon_pic)
	ImageView addPic;
	
	/**
	 * Camera output path returned by UIhelper.startActionCamera, read back when the camera result
	 * arrives.
	 */
	private String path;
	
	@Bind(R.id.view_voice_container)
	LinearLayout view_voice_container;
	
	private VoiceRecorder voiceRecorder;
	private MediaPlayer mediaPlayer;
	private MediaRecorder mediaRecorder;
	/**
	 * Duration from the recorder's getRecordDuration. A clip under 1 is rejected, and the voice's
	 * duration is set to this value times 1000.
	 */
	private int mediaLength;
	private String voiceId;
	private FleafMediaRecorder mRecorder;
	
	/**
	 * States of the press-to-talk button. NONE is before any capture in the open panel, START is
	 * while capturing, and PAUSE is after a pause, where the next press continues the same
	 * recorder.
	 */
	enum RecordOperStatus {
		NONE, 
		START, 
		PAUSE
	}
	
	/**
	 * The clip to send. null means no clip, which hasVoice, the exit checks and createTweet rely
	 * on.
	 */
	private FoxAudio voice = null;
	private int normalWidth = 0;
	private FoxConfirmDialog dialogDeleteWarning;
	private RecordOperStatus ros = RecordOperStatus.NONE;
	/**
	 * Both lists are passed to HomeWorkReceiverActivity so it reopens with the previous selection;
	 * receivers also drives classId and the publish check.
	 */
	private ArrayList<HWClassesDTO> receivers;
	private ArrayList<HWClassesDTO> cacheClassDatas;
	/**
	 * Last TweetItem handed to the presenter, kept so onPublishSuccess can set the returned id on
	 * it.
	 */
	private TweetItem homework;
	
	/**
	 * Both are created at field initialisation, so they exist before onCreate runs; the presenter
	 * gets this activity as its view.
	 */
	private MyHandler tweetPubHandler = new MyHandler(this);
	private HomeworkUploadPresenter mPresenter = new HomeworkUploadPresenter(this);
	/**
	 * Comma-separated receiver ids sent with the homework, rebuilt only when a non-empty receiver
	 * list comes back.
	 */
	private String classId;
	/**
	 * Path of the current voice file. Each new recorder gets a fresh UUID-based path, and the
	 * cancel and error paths delete the file at this path.
	 */
	private String attachmentPath;
	private TextView headerSend;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_add_layout);
		appContext = AppContext.getInstance();
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		receiverCountStr = appContext.getResources().getString(R.string.hw_tv_receiver_count);
		
		normalWidth = getResources().getDimensionPixelSize(R.dimen.item_tweet_picture_size);
		getResources().getDimensionPixelSize(R.dimen.item_tweet_picture_size_thumb);
		animCircle = AnimationUtils.loadAnimation(appContext, R.anim.circle);//动画循环展示
		headerView = new HeaderView(this, ViewType.TWEET_PUB_NOTIFACATION);
		headerView.onCreate(savedInstanceState);
		headerSend = headerView.getOperateTextView();
		headerSend.setVisibility(View.VISIBLE);
		headerSend.setText(R.string.hw_homework_publish);
		headerSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = etContent.getText().toString();
				// Valid text is required first. The error goes through the handler, so the title
				// and loading views are restored the same way as after a failed upload.
				if (!StringUtils.isValidInput(content)) {
					sendErrorMessage(getString(R.string.ex_tweet_content_not_found));
					return;
				}
				// Disabled to block a second tap. Each later path shown here (no receivers, upload
				// failure, handler error, success) calls setEnabled(true) again.
				v.setEnabled(false);
				publishHomework();
			}
		});
		initTitle();//标题
		headerView.setOnButtonClickListener(new HeaderView.OnButtonClickListener() {
			
			@Override
			public boolean onClick(View v) {
				// Only the back button asks for confirmation, and only when text, pictures or a
				// voice would be lost. Returning true marks the click as handled; false leaves it
				// to HeaderView.
				if (v.getId() == R.id.widget_header_back) {
					final String text = etContent.getText().toString();
					
					if (!StringUtils.isEmpty(text) || hasPicture() || hasVoice()) {
						dialogDeleteWarning.show();
						return true;
					}
				}
				return false;
			}
		});

		viewHomeworkTypeRead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between the two homework types. Entering english_read enables the book
				// row. Leaving it clears the chosen unit and readResource, so an ordinary homework
				// sends no book data.
				if(!"english_read".equals(homeworkType)){ //系统默认为普通

					viewHomeworkChooseBook.setClickable(true);
					rbHomeworkTypeRead.setChecked(true);
					tvHomeworkChooseBook.setTextColor(getResources().getColor(R.color.brief));
					homeworkType = "english_read"; //为英语朗读
					// 重置书，单元，资源
					tvHomeworkBookName.setText(R.string.choose_no_book);
				}else {
					viewHomeworkChooseBook.setClickable(false);
					rbHomeworkTypeRead.setChecked(false);
					tvHomeworkChooseBook.setTextColor(getResources().getColor(R.color.gray));
					// 清空显示的书，单元，资源
					tvHomeworkBookName.setText("");
					selectedUnitItem = null;
					readResource = null;
					homeworkType = "ordinary"; //不为英语朗读
				}
			}
		});

		tvHomeworkTip.setVisibility(View.GONE);

		viewHomeworkChooseBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChooseBookBottomPopuWindow(v);
			}
		});
		//默认是禁用
		viewHomeworkChooseBook.setClickable(false);
		
		addPic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showChoosePicBottomPopuWindow(v);
			}
		});
		
		addReceiver.setOnClickListener(new mAddReceiverOnClickListener());//添加接收者
		//中部警告提示框
		dialogDeleteWarning = new FoxConfirmDialog(this, R.string.sys_exit_title, R.string.view_tweet_publish_back_warning);
		// Confirming exit empties the shared Bimp picture lists and deletes the recorded voice
		// file before the screen finishes.
		dialogDeleteWarning.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Bimp.destory();
				if(hasVoice()) {
					FileUtils.deleteFile(voice.getUri());
				}
				HomeWorkAddActivity.this.finish();
			}
		})
		.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogDeleteWarning.hide();
			}
		})
		.setPositiveButtonText(R.string.sys_exit_now)
		.setNegativeButtonText(R.string.sys_continue_edit);
		
		//阻隔点击
		vLoading.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {}
		});
		//网格图片列表
		adtPicture = new GridAdapter(this, 1);
		gvPictures.setAdapter(adtPicture);
		gvPictures.setOnItemClickListener(picsItemListener);
		addRecorder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Goes through the dispatcher so startRecordPermission runs only once RECORD_AUDIO
				// is granted.
				HomeWorkAddActivityPermissionsDispatcher.startRecordPermissionWithPermissionCheck(HomeWorkAddActivity.this, v);
			}
		});
		endRecording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm keeps the clip if it is long enough, then returns the button to idle and
                // hides the panel.
                recordComplete();
                resertRecordView();
            }
        });
        removeRecording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discard resets the panel, stops the recorder and deletes the file at
                // attachmentPath.
                resertRecordView();
                cancelRecording();
            }
        });
        rivPressToTalk.setOnClickListener(new View.OnClickListener() {
            private Drawable voiceImage = null;
            @Override
            public void onClick(View v) {
                // Each press advances ros. NONE to START begins a new file, because
                // startRecordPermission cleared mRecorder. START to PAUSE pauses and shows the
                // confirm button. PAUSE to START continues the same recorder. So a clip can be
                // confirmed only while paused, and discarded only while recording.
                switch (ros) {
                    case NONE:
                        // Stays disabled from the first press on. showAddVoiceTag enables it again
                        // after a cancel or a deleted clip.
                        vRecordWidgets.setEnabled(false);
                        ros = RecordOperStatus.START;
                        voiceImage = getResources().getDrawable(R.drawable.btn_press_to_end_talk);
                        voiceImage.setBounds(0, 0, voiceImage.getIntrinsicWidth(), voiceImage.getIntrinsicHeight());
                        rivPressToTalk.setCompoundDrawables(null, voiceImage, null, null);
                        rivPressToTalk.setText(R.string.widget_chat_input_press_end_record);
                        llRecorderBox.setVisibility(View.VISIBLE);
                        removeRecording.setVisibility(View.VISIBLE);
                        endRecording.setVisibility(View.GONE);
                        startRecording();
                        break;
                    case START:
                        ros = RecordOperStatus.PAUSE;
                        voiceImage = getResources().getDrawable(R.drawable.btn_press_to_talk);
                        voiceImage.setBounds(0, 0, voiceImage.getIntrinsicWidth(), voiceImage.getIntrinsicHeight());
                        rivPressToTalk.setCompoundDrawables(null, voiceImage, null, null);
                        rivPressToTalk.setText(R.string.widget_chat_input_continue_record);
                        removeRecording.setVisibility(View.GONE);
                        endRecording.setVisibility(View.VISIBLE);
                        llRecorderBox.setVisibility(View.GONE);
                        pauseRecording();
                        break;
                    case PAUSE:
                        ros = RecordOperStatus.START;
                        voiceImage = getResources().getDrawable(R.drawable.btn_press_to_end_talk);
                        voiceImage.setBounds(0, 0, voiceImage.getIntrinsicWidth(), voiceImage.getIntrinsicHeight());
                        rivPressToTalk.setCompoundDrawables(null, voiceImage, null, null);
                        rivPressToTalk.setText(R.string.widget_chat_input_press_end_record);
                        llRecorderBox.setVisibility(View.VISIBLE);
                        removeRecording.setVisibility(View.VISIBLE);
                        endRecording.setVisibility(View.GONE);
                        startRecording();
                        break;
                }
            }
        });
        vRecordWidgets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the outer panel area hides the panel.
                vRecordWidgets.setVisibility(View.GONE);
            }
        });
        vVoice.setOnDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing voice makes hasVoice false, and hiding the clip view lets the recorder
                // icon start a new recording.
                voice = null;
                showAddVoiceTag();
            }
        });
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.com.belterix.homework.ACTION_HOMEWORK_CHOOSE_UNIT");
        // Registered here and unregistered in onDestroy. It receives a chosen book unit under the
        // ACTION_HOMEWORK_CHOOSE_UNIT action.
        registerReceiver(broadcastReceiver, intentFilter);
	}
	
	@NeedsPermission(Manifest.permission.RECORD_AUDIO)
	public void startRecordPermission(View v) {
		// Only one voice clip is allowed per homework: while the clip view is shown, a second
		// recording is refused with a toast.
		if (view_voice_container.getVisibility() == View.VISIBLE) {
			FoxToast.showToast(this, R.string.homework_already_add_voice, Toast.LENGTH_SHORT);
			return;
		}
		hideSoftInput(v);
		// Any recorder left from an earlier clip is reset and dropped, so the next press starts a
		// fresh file with a new UUID.
		if (mRecorder != null) {
			mRecorder.resertMediaRecord();
			mRecorder = null;
		}
		vRecordWidgets.setVisibility(View.VISIBLE);
		removeRecording.setVisibility(View.GONE);
		endRecording.setVisibility(View.GONE);
	}

	/**
	 * 暂停录音操作
	 */
	private void pauseRecording() {
		if (mRecorder != null)
			mRecorder.pause();
	}

	/**
	 * 开始或继续录音操作
	 */
	private void startRecording() {

		// A null mRecorder means a new clip: a fresh path and recorder are made and started.
		// Otherwise the paused recorder continues. Any exception goes to onRecorderError, which
		// resets the panel and deletes the file.
		try {
			if (mRecorder == null) {
				// Only mRecorder records here: the platform recorder and voiceRecorder that
				// initVoiceRecorder also builds (for the MsgEditView path) would never be released.
				initFleafRecorder();
				mRecorder.start();
			} else {
				mRecorder.continueToPlay();
			}

		} catch (Exception e) {
			onRecorderError(e.getMessage());
		}

	}

	/**
	 * 取消录音
	 */
	private void cancelRecording()  {
		// The clip view is hidden and the panel re-enabled first. Stop errors are reported, and
		// the file is deleted in every case.
		showAddVoiceTag();
		try {
			mRecorder.stop();
		} catch (IllegalStateException e) {
			onRecorderError(e.getMessage());
		} catch (Exception e) {
			onRecorderError(e.getMessage());
		}
		FileUtils.deleteFile(attachmentPath);
	}

	/**
	 * The toast shows the message argument, or the device-banned text when it is empty. If no
	 * file path exists yet, nothing is deleted and no toast appears.
	 */
	private void onRecorderError(String msg) {
		// The panel is reset before the path check, so the buttons return to idle even when no
		// file was made yet.
		resertRecordView();
		if(StringUtils.isEmpty(attachmentPath)) {
			return;
		}
		FileUtils.deleteFile(new File(attachmentPath));
		FoxToast.showException(this, getString(R.string.ex_record_prefix
				, StringUtils.isEmpty(msg) ? getString(R.string.ex_device_has_banned) : msg), Toast.LENGTH_SHORT);
	}

	/**
	 * 录音完成
	 */
	private void recordComplete() {
		try {
			mRecorder.stop();

			mediaLength = mRecorder.getRecordDuration();
			// A duration of 0 fails this check, so the file is deleted and the not-long-enough
			// message is shown instead of a clip.
			if (mediaLength >= 1) {
				addVoiceToNote();
			} else {
				onRecorderError(getString(R.string.ex_audio_not_length_enough));
			}
		} catch (IllegalStateException e) {
			onRecorderError(e.getMessage());
		} catch (Exception e) {
			onRecorderError(e.getMessage());
		}
	}
	
	/**
	 * Returns the button to its idle look and ros to NONE, and hides both the level display and
	 * the panel. mRecorder itself is left as it is.
	 */
	private void resertRecordView() {
        ros = RecordOperStatus.NONE;
        Drawable voiceImage = getResources().getDrawable(R.drawable.btn_press_to_talk);
        voiceImage.setBounds(0, 0, voiceImage.getIntrinsicWidth(), voiceImage.getIntrinsicHeight());
        rivPressToTalk.setCompoundDrawables(null, voiceImage, null, null);
        rivPressToTalk.setText(R.string.widget_chat_input_press_to_record);
        llRecorderBox.setVisibility(View.GONE);
        vRecordWidgets.setVisibility(View.GONE);
    }
	
	/**
	 * Hides the clip view and re-enables the recording panel; used once no clip is kept.
	 */
	private void showAddVoiceTag() {
		view_voice_container.setVisibility(View.GONE);
		vRecordWidgets.setEnabled(true);
	}
	
	private void showVoice() {
		view_voice_container.setVisibility(View.VISIBLE);
	}

	/**
	 * Wraps the finished file in voice, reusing an existing voice object, and shows it in vVoice.
	 * Size is bytes divided by 1024 and rounded, so 5632 bytes gives 5.5 and then 6. Duration is
	 * mediaLength times 1000, so 3 gives 3000.
	 */
	private  void addVoiceToNote(){
		if(voice == null){
			voice = new FoxAudio();
			voice.setSuffix("amr");
			voice.setId(voiceId+"."+FileUtils.getExt(attachmentPath));
		}
		voice.obj = getString(R.string.sys_voice_from_android, appContext.getDevicesInfo())+"."+voice.getSuffix();
		voice.setLength(mediaLength);
		float size = (float)new File(attachmentPath).length()/1024;
		size = Math.round(size);
		voice.setSize(size);
		voice.setUri(attachmentPath);
		voice.setUrl(attachmentPath);
		voice.setDuration(mediaLength * 1000);
		voice.setDownloadState(2);
		
		vRecordWidgets.setVisibility(View.GONE);
		mVoiceItem = new TweetItem();
		mVoiceItem.setId(voice.getId());
		mVoiceItem.setVoice(voice);
		vVoice.bindListener(mVoiceItem);

		vVoice.setVisibility(View.VISIBLE);
		showVoice();
	}

	/**
	 * The HAS_NEW broadcast is limited to this app's package, so only its own receivers learn that
	 * a homework was added.
	 */
	private void onHomeWorkSuccess(){
		FoxToast.showToast(this, R.string.view_tweet_publish_send_success, Toast.LENGTH_SHORT);
		finish(); 
        
        Intent intent = new Intent().setAction("cn.com.belterix.homework.HAS_NEW");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
	}
	
	/**
	 * 初始化录音
	 */
    private void initVoiceRecorder(){
		// Sets up all three recorders over one new attachmentPath for the MsgEditView path. An
		// exception from buildMediaRecorder is only printed, and setup continues.
		initFleafRecorder();
		try {
			mediaRecorder = Constants.buildMediaRecorder(attachmentPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		voiceRecorder = new VoiceRecorder(mediaRecorder, ivRecorderBmp , FleafMediaRecorder.recorderEffectPicResources);
    }
	
	/** A new voice file (voiceId, attachmentPath) and mRecorder, which writes it. */
	private void initFleafRecorder() {
		voiceId = StringUtils.getUUID();
		// The path is the buildFilePath result, the UUID and ".amr" joined with no separator
		// added.
		attachmentPath = StringUtils.concat(new String[]{Constants.buildFilePath(), voiceId, ".amr"});
		mRecorder = new FleafMediaRecorder(ivRecorderBmp, attachmentPath);
	}

	/**
	 * Same wrapping as addVoiceToNote, for the MsgEditView path, but it sets no duration and does
	 * not show the clip view.
	 */
	private void addVoiceToTweet(){
		if(voice == null){
			voice = new FoxAudio();
			voice.setSuffix("amr");
			voice.setId(voiceId+"."+FileUtils.getExt(attachmentPath));
		}
		voice.obj = getString(R.string.sys_voice_from_android, appContext.getDevicesInfo())+".amr";
		voice.setLength(mediaLength);
		float size = (float)new File(attachmentPath).length()/1024;
		size = Math.round(size);
		voice.setSize(size);
		voice.setUri(attachmentPath);
		voice.setUrl(attachmentPath);
		voice.setDownloadState(2);
	}

	@Override
	public void onVoiceRecordingStart() {
		// A leftover file from an earlier clip is deleted and any player released before a new
		// recorder set and file are made. Setup or start failures hide the level display and
		// delete the new file.
		if(!StringUtils.isEmpty(attachmentPath)){
			onRecorderError();
			if(mediaPlayer != null){
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
		try {
			llRecorderBox.setVisibility(View.VISIBLE);
			initVoiceRecorder();
			voiceRecorder.startRecording();
		} catch (IOException | RuntimeException e) {
			onRecorderError();
		}
	}

	/**
	 * Quiet variant for the MsgEditView path: it hides the level display and deletes the file,
	 * with no toast and no panel reset.
	 */
	private void onRecorderError(){
		llRecorderBox.setVisibility(View.GONE);
		FileUtils.deleteFile(new File(attachmentPath));
	}

	/**
	 * Shows the grid and scrolls to the bottom so newly added pictures are in view.
	 */
	private void showPictureGridView(){
		if(gvPictures.getVisibility() != View.VISIBLE) {
			gvPictures.setVisibility(View.VISIBLE);
		}
		scrollContent.fullScroll(View.FOCUS_DOWN);
	}

	
	
	@Override
	public void onVoiceRecordingCancle() {
		llRecorderBox.setVisibility(View.GONE);
		try {
			voiceRecorder.stopRecording();
		} catch (IllegalStateException e) {
			onRecorderError();
		} catch (Exception e) {
			onRecorderError();
		}
		// The file is deleted after stopping whether or not the stop succeeded.
		onRecorderError();
	}

	@Override
	public void onVoiceRecordingComplete() {
		llRecorderBox.setVisibility(View.GONE);
		try {
			voiceRecorder.stopRecording();
			mediaLength = voiceRecorder.getRecordDuration();
			// Keeps the clip only when its duration is at least 1. The scroll below is posted, so
			// it runs after the current event has finished.
			if (mediaLength >= 1) {
				addVoiceToTweet();
			} else {
				onRecorderError();
				sendErrorMessage(getString(R.string.ex_audio_not_length_enough));
			}
		} catch (IllegalStateException e) {
			onRecorderError();
		} catch (Exception e) {
			onRecorderError();
		}
		scrollContent.post(new Runnable() {
            @Override
            public void run() {
                scrollContent.fullScroll(View.FOCUS_DOWN);
            }
        });
	}
	
	
	@Override
	public void onPictureAttachmentClick() {
		UIhelper.startTakePicture(this, "start_from_homework");
	}
	@Override
	public void onVideoAttachmentClick() {
	}
	@Override
	public void onCameraAttachmentClick() {
		path = UIhelper.startActionCamera(this, "start_from_homework");
	}
	@Override
	public void closeLoading() {
		
	}
	
	@Override
	public void onMessageInputBoxSelected() {
	}

	
	private AdapterView.OnItemClickListener picsItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The cell at index Bimp.bmp.size(), just past the last picture, opens the picture
			// menu. With 3 pictures, positions 0 to 2 open the preview at that index and position
			// 3 adds.
			if (position == Bimp.bmp.size()) {
				showChoosePicBottomPopuWindow(view);
				
			} else {
				//gallery
				UIhelper.lookPictureAtIndex(HomeWorkAddActivity.this, position);
			}
		}
	};
	@Override
	protected void onNewIntent(Intent intent) {
		// The choose-unit action carries the picked BookUnitBean, turned into readResource as the
		// broadcast receiver does but without its english_read check. Any other intent means the
		// picture set changed, so the grid is refreshed and hidden when Bimp.drr is empty.
		if("cn.com.belterix.homework.ACTION_HOMEWORK_CHOOSE_UNIT".equals(intent.getAction())){
			selectedUnitItem = (BookUnitBean) intent.getExtras().get("selectedItem");
			List<ReadResourceItem> readResourceItems = new ArrayList<>();
			ReadResourceItem readResourceItem = new ReadResourceItem();
			readResourceItem.setOutResourceId(selectedUnitItem.getCode());
			readResourceItem.setOutResourceName(selectedUnitItem.getFullName());
			// Only the first text path and the first audio path are kept; an empty list gives an
			// empty string.
			readResourceItem.setOutResourceStr(CollectionUtils.isEmpty(selectedUnitItem.getTxtDownPath())?"":selectedUnitItem.getTxtDownPath().get(0));
			readResourceItem.setOutResourceAudio(CollectionUtils.isEmpty(selectedUnitItem.getMp3DownPath())?"":selectedUnitItem.getMp3DownPath().get(0));
			readResourceItems.add(readResourceItem);
			Gson gson = new Gson();
			readResource = gson.toJson(readResourceItems);
			tvHomeworkBookName.setText(selectedUnitItem.getFullName());
		}else{

			adtPicture.update();//更新图片
			showPictureGridView();
			if (Bimp.drr.size() == 0) {
				gvPictures.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, so a cancelled camera or receiver screen
		// leaves the state unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Constants.REQUEST_TYPE_SELECT_PICTURE_FROM_CAMERA: //拍照返回
				// path was set when the camera started; an empty path means there is no capture to
				// add.
				if (!StringUtils.isEmpty(path)) {
					addPictureToTweet(path);
					showPictureGridView();
				}
				break;
			case Constants.REQUEST_HOMEWORK_RECEIVER_VIEW:
				receivers = data.getParcelableArrayListExtra("Receivers");
				cacheClassDatas = data.getParcelableArrayListExtra("CacheClassDatas");
				 
				// classId is the ids joined by commas with the last comma cut: ids 12 and 15 give
				// "12,15," and then "12,15". An empty list leaves the earlier classId in place.
				if (receivers != null && receivers.size() > 0) {
					StringBuffer sbf = new StringBuffer();
					int len = receivers.size();
					for (int i = 0; i < len; i++) {
						sbf.append(receivers.get(i).getId());
						sbf.append(",");
					}
					String temp = sbf.toString();
					classId = temp;
					if (!StringUtils.isEmpty(classId)){
						classId = classId.substring(0, classId.length() - 1);
					}
				}
				receiverCount.setText(String.format(receiverCountStr, "" + receivers.size()));
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 添加拍照图片
	 */
	private void addPictureToTweet(String path){
		// Holds at most nine paths; a tenth picture is dropped without a message.
		if (Bimp.drr.size() < 9) {
			Bimp.drr.add(path);
			adtPicture.update();
		}
	}
	/**
	 * Either "ordinary", the start value, or "english_read". It is sent with the homework and
	 * checked by the broadcast receiver.
	 */
	private String homeworkType = "ordinary";
	/**
	 * 创建发送的内容
	 */
	private TweetItem createTweet(){
		TweetItem tweetItem = new TweetItem();
		tweetItem.setWords(etContent.getText().toString());
		//get pictures
		List<FoxBitmap> paths = AlbumFileUtils.fillListInDir(appContext);
		tweetItem.setPictures(paths);
		tweetItem.setVoice(voice);
		return tweetItem;
	}
	/**
	 * 判断是否包含图片
	 */
	private boolean hasPicture(){
		// Bimp.bmp is shared static state, emptied by Bimp.destory on confirmed exit and in
		// onDestroy.
		return Bimp.bmp.size() > 0;
	}
	private boolean hasVoice(){
		return voice != null;
	}
	/**
	 * 显示发送中
	 */
	private void showPublishView(){
		// Hides back and covers the form with vLoading, whose empty click listener swallows taps
		// until the upload ends.
		headerView.setTitle(R.string.view_tweet_publish_sending);//发送中
		headerView.getRivBack().setVisibility(View.GONE);

		vLoading.setVisibility(View.VISIBLE);
		ivLoading.startAnimation(animCircle);//循环动画
	}
	
	private void hidePictureProcessingView(){
		initTitle();
		vLoading.setVisibility(View.GONE);
		ivLoading.clearAnimation();
		headerView.getRivBack().setVisibility(View.VISIBLE);
	}
	
	private void publishHomework(){

		// The send button is re-enabled on this rejection, because the click handler disabled it
		// before calling here.
		if(receivers == null || receivers.size() == 0){
			FoxToast.showToast(this, R.string.hw_add_receiver_msg, Toast.LENGTH_SHORT);
			headerSend.setEnabled(true);
			return;
		}
		//开始加载动画
		showPublishView();
		homework = createTweet();
		// The presenter gets the item, the joined receiver ids, the type and readResource, which
		// is null for an ordinary homework.
		mPresenter.publishHomework(homework, classId, null, null, homeworkType, readResource);
	}

	@Override
	public void showLoding() {

	}

	@Override
	public void onUploadSuccess(HomeworkUploadResult result) {

	}

	@Override
	public void onUploadFailed(String msg) {
		//上传失败
		onTweetPublishedFailed(msg);
		headerSend.setEnabled(true);
	}

	@Override
	public void onPublishSuccess(String homeworkId) {
		// The returned id is put on the sent item before the screen finishes and announces the new
		// homework.
		if(homework != null){
			homework.setId(homeworkId);
		}
		onHomeWorkSuccess();//作业操作成功
		headerSend.setEnabled(true);
	}
	//提交失败
	private void onTweetPublishedFailed(String errorCode){
		// Undoes showPublishView (title, back button and loading overlay); the argument becomes
		// the toast text.
		initTitle();//初始化标题
		headerView.getRivBack().setVisibility(View.VISIBLE);//可见
		
		ivLoading.clearAnimation();//清空动画
		vLoading.setVisibility(View.GONE);//不可见
		FoxToast.showException(this, errorCode, Toast.LENGTH_SHORT);
	}

	private class mAddReceiverOnClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			// Passes the current selection and cached class data so the receiver screen can start
			// from them. Its result returns under REQUEST_HOMEWORK_RECEIVER_VIEW.
			Intent intent = new Intent();
			intent.setClass(appContext, HomeWorkReceiverActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("Receivers", receivers);
			bundle.putParcelableArrayList("CacheClassDatas", cacheClassDatas);
			intent.putExtras(bundle);
			startActivityForResult(intent, Constants.REQUEST_HOMEWORK_RECEIVER_VIEW);
		}
	}
	
	private void initTitle() {
		headerView.setTitle(R.string.hw_homework_add_title);
	}
	
	private void sendErrorMessage(String message) {
		// Routes the error through tweetPubHandler instead of handling it inline, so it runs on
		// the handler's looper after the current event.
		Message msg = new Message();
		msg.what = VIEW_STATE_TWEET_ERROR;
		msg.obj = message;
		tweetPubHandler.sendMessage(msg);
	}
	
	private void showChoosePicBottomPopuWindow(View view){
		// The menu is built once and reused. Position 0 takes a photo and position 1 picks from
		// the gallery, each behind its permission check, and any tap dismisses the menu.
		if(choosePicWindow == null){
			choosePicWindow = new BottomPopuWindow(HomeWorkAddActivity.this,gvPictures);
			List<String> data = Arrays.asList(getResources().getStringArray(R.array.takePicOps));
			choosePicWindow.setInitAdapter(data);
			choosePicWindow.setListViewItemListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					switch (position) {
						case 0: //拍照
							HomeWorkAddActivityPermissionsDispatcher.startActionCameraWithPermissionCheck(HomeWorkAddActivity.this);
							break;

						case 1: //选择图片
							HomeWorkAddActivityPermissionsDispatcher.startTakePictureWithPermissionCheck(HomeWorkAddActivity.this);
							break;

						default:
							break;
					}
					choosePicWindow.dismiss();
				}
			});
		}
		choosePicWindow.show();
		hideSoftInput(view);
	};
	
	private void hideSoftInput(View v){
		if (imm != null) {
			try {
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private void showChooseBookBottomPopuWindow(View view){
		if(chooseBookWindow == null){
			chooseBookWindow = new BottomPopuWindow(HomeWorkAddActivity.this,gvPictures);
			List<String> data = Arrays.asList(getResources().getStringArray(R.array.choose_book_ops));
			chooseBookWindow.setInitAdapter(data);
			chooseBookWindow.setListViewItemListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Position 0 clears the chosen unit and readResource; position 1 opens
					// BookChooseActivity.
					switch (position) {
						case 0: //不选了
							readResource = null;
							selectedUnitItem = null;
							tvHomeworkBookName.setText(R.string.choose_no_book);
							break;

						case 1: //跳转到选择书页面
							//进入书本选择界面
							Intent intent = new Intent(HomeWorkAddActivity.this, BookChooseActivity.class);
							startActivity(intent);
							break;

						default:
							break;
					}
					chooseBookWindow.dismiss();
				}
			});
		}
		chooseBookWindow.show();
		hideSoftInput(view);
	};
	
	@NeedsPermission({ Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE })
    public void startActionCamera() {
    	
    	// Called by the dispatcher once camera and storage access are granted; the returned path
    	// is kept for onActivityResult.
    	path = UIhelper.startActionCamera(HomeWorkAddActivity.this,"start_from_homework");
    }
    
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void startTakePicture() {
    	
    	UIhelper.startTakePicture(HomeWorkAddActivity.this,"start_from_homework");
    }
    
    /**
     * Each rationale and never-ask handler passes the matching permission text to UIhelper. CAMERA
     * with storage, RECORD_AUDIO, and storage alone each have their own pair.
     */
    @OnShowRationale({ Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE })
    public void SsstorageRationale(PermissionRequest request) {
    	UIhelper.showRationale(HomeWorkAddActivity.this, request, appContext.getString(R.string.permission_for_camera));
    }
    
    @OnNeverAskAgain({ Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE })
    public void StorageNeverAsk() {
    	UIhelper.showLauncherSetting(HomeWorkAddActivity.this, appContext.getString(R.string.permission_for_camera));
    }
    
    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    public void recoderRationale(PermissionRequest request) {
    	UIhelper.showRationale(HomeWorkAddActivity.this, request, appContext.getString(R.string.permission_for_record));
    }
    
    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    public void recoderNeverAsk() {
    	UIhelper.showLauncherSetting(HomeWorkAddActivity.this, appContext.getString(R.string.permission_for_record));
    }
    
    @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void takepicRationale(PermissionRequest request) {
    	UIhelper.showRationale(HomeWorkAddActivity.this, request, appContext.getString(R.string.permission_for_storage));
    }
    
    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void takepicNeverAsk() {
    	UIhelper.showLauncherSetting(HomeWorkAddActivity.this, appContext.getString(R.string.permission_for_storage));
    }
	
	static class MyHandler extends Handler{
		/**
		 * Holds the activity through a WeakReference, so queued messages do not keep a finished
		 * activity reachable.
		 */
		WeakReference<HomeWorkAddActivity> reference;
		public MyHandler(HomeWorkAddActivity activity) {
			reference = new WeakReference<>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			HomeWorkAddActivity activity = reference.get();
			switch (msg.what) {
			case HomeWorkAddActivity.VIEW_STATE_TWEET_ERROR: //错误提示
				activity.onTweetPublishedFailed((String) msg.obj);
				activity.headerSend.setEnabled(true);
				break;
			case HomeWorkAddActivity.VIEW_STATE_IMAGE_DONE: //图片处理
				activity.showPictureGridView();//展示gridview
				activity.hidePictureProcessingView();//关闭loading
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Tears down in turn the dialog, the app-wide subject and grade lists, the shared Bimp
		// pictures, the broadcast registration, the voice view listener, both kinds of recorder
		// and the pending presenter tasks, before super.onDestroy.
		if (dialogDeleteWarning != null) {
			dialogDeleteWarning.dismiss();
			dialogDeleteWarning = null;
		}
		if (appContext.getSubjectList() != null)
			appContext.getSubjectList().clear();
		if (appContext.getGradeList() != null)
			appContext.getGradeList().clear();
		//清空所有list图像
		Bimp.destory();
		unregisterReceiver(broadcastReceiver);
		vVoice.unbindListener();
		if (mRecorder != null) {
			mRecorder.onDestroy();
		}
		if (voiceRecorder != null) {
			try {
				voiceRecorder.stopRecording();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mPresenter.clearTasks();//清空动作
		super.onDestroy();
	}
	
	@Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Same unsaved-content check as the header back button; returning true stops the key from
        // closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final String text = etContent.getText().toString();

            if (!StringUtils.isEmpty(text) || hasPicture() || hasVoice()) {
                dialogDeleteWarning.show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
	
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Acts only while the type is english_read, so a unit that arrives after switching to
            // ordinary is ignored. It builds the same one-item readResource JSON as onNewIntent.
            if ("english_read".equals(homeworkType) && "cn.com.belterix.homework.ACTION_HOMEWORK_CHOOSE_UNIT".equals(action)) {
                selectedUnitItem = (BookUnitBean) intent.getExtras().get("selectedItem");
                List<ReadResourceItem> readResourceItems = new ArrayList<>();
                ReadResourceItem readResourceItem = new ReadResourceItem();
                readResourceItem.setOutResourceId(selectedUnitItem.getCode());
                readResourceItem.setOutResourceName(selectedUnitItem.getFullName());
                readResourceItem.setOutResourceStr(CollectionUtils.isEmpty(selectedUnitItem.getTxtDownPath()) ? "" : selectedUnitItem.getTxtDownPath().get(0));
                readResourceItem.setOutResourceAudio(CollectionUtils.isEmpty(selectedUnitItem.getMp3DownPath()) ? "" : selectedUnitItem.getMp3DownPath().get(0));
                readResourceItems.add(readResourceItem);
                Gson gson = new Gson();
                readResource = gson.toJson(readResourceItems);
                tvHomeworkBookName.setText(selectedUnitItem.getFullName());
            }
        }
    };

	/**
	 * These MsgEditView callbacks have no work to do on this screen.
	 */
	@Override
	public void onCommentsClick() {
	
	}

	@Override
	public void onSendMessageClick(String formatText, int selection) {
		
	}
	
	@Override
	public void onMessageChanged(CharSequence text, int start, int before, int count) {

	}

	@Override
	public void onFacetimeAttachmentClick() {

	}
	
	@Override
	public void onLocationAttachmentClick() {

	}
	
	@Override
	public void onBusinessCardAttachmentClick() {

	}
	
	@Override
	public void onCameraShootingAttachmentClick() {

	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards results to the dispatcher so the waiting @NeedsPermission method runs once
		// access is granted.
		HomeWorkAddActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}
}
