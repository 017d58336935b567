/*
 * Runs a title-less screen with a MsgEditView input box for tweet comments, and hands its text or
 * a recorded voice clip back. Text leaves either as the activity result on the launching intent
 * or, for TYPE_SEND_DIY, through AppContext.notiySend; then the sendFlag preference is stored and
 * the activity finishes. A tap on the background or the root layout growing by more than 300
 * submits the text with sendFlag false. Voice input follows MsgEditView's start, then cancel or
 * complete, callbacks, which share the voice, mediaRecorder and voiceRecorder fields.
 */
package cn.com.belterix.tweet;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.FleafMediaRecorder;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.MsgEditView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.util.SharedPreferenceUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.media.FoxAudio;
import com.tools.FileUtils;
import com.utils.VoiceRecorder;
import com.widget.ChatMsgLinearLayout;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ViewSoftInput extends BaseActivity implements MsgEditView.OnActionListener {

	/**
	 * Handler code for a root-layout height change; the same Handler also takes
	 * R.id.VIEW_STATE_TWEETS_ERROR messages.
	 */
	private final static int ROOT_LAYOUT_CHANGED = 0;

	public final static int TYPE_SEND_DEFAULT = 0;
	public final static int TYPE_SEND_DIY = 1; // 自定义发送
	@Bind(R.id.soft_input_layout) ChatMsgLinearLayout rootlayout;
	@Bind(R.id.soft_input_view)   View softbg;
	@Bind(R.id.recorder_box) LinearLayout llRecorderBox;
	@Bind(R.id.recorder_bmp) ImageView ivRecorderBmp;

	private SharedPreferenceUtils prefer;
	private MsgEditView msgEditView;
	/**
	 * Read from the "sendType" extra, with TYPE_SEND_DEFAULT when the extra is absent; any other
	 * value makes sendMsg skip delivery but still store the flag and finish.
	 */
	private int sendType;
	/**
	 * Clip being recorded: set by initVoiceRecorder and cleared by onRecorderError after its file
	 * is deleted; sendVoice returns it in the "voice" extra.
	 */
	private FoxAudio voice;
	private MediaRecorder mediaRecorder;
	private VoiceRecorder voiceRecorder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefer = AppContext.getSharedPreferenceUtils();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_soft_input);
		rootlayout.setOnResizeListener(resizeListener);
		// The listener reads msgEditView, which is assigned further down, before any click can
		// arrive. While the emoji or record panel shows, a tap only closes it; otherwise it
		// submits without the send flag.
		softbg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (msgEditView.isShowEmotion() || msgEditView.isRecordActive()) {
					msgEditView.hideAttachView();
				} else {
					sendMsg(sendType, false);
				}
			}
		});
		msgEditView = new MsgEditView(this) {
			@Override
			public boolean isHideSoftInput() { return true; }
		};
		msgEditView.setViewType(ViewType.TWEET_COMMENT);
		msgEditView.onCreate(savedInstanceState);
		sendType = getIntent().getIntExtra("sendType", TYPE_SEND_DEFAULT);
		msgEditView.hideVoiceInput();
		// A null or empty replyStr falls back to the default hint.
		String replyStr = getIntent().getStringExtra("replyStr");
		if(!TextUtils.isEmpty(replyStr)){
			msgEditView.getEtContent().setHint(replyStr);
		}else{
			msgEditView.getEtContent().setHint(R.string.widget_chat_input_textbox_hint);
		}
		// This extra only changes the send button's label.
		if (getIntent().getBooleanExtra("isPublishButton", false)) {
			msgEditView.setSendButtonText(getResources().getString(R.string.publish_operate_text));
		}

		msgEditView.setOnActionListener(this);
	}

	@Override
	public void onVoiceRecordingStart() {
		// Any IOException or RuntimeException from showing the box, building the recorder or
		// starting it hides the box and deletes the partial file.
		try {
			llRecorderBox.setVisibility(View.VISIBLE);
			initVoiceRecorder();
			voiceRecorder.startRecording();
		} catch (IOException e) {
			onRecorderError();
		} catch (RuntimeException e) {
			onRecorderError();
		}
	}

	/**
	 * Returns early when voice is already null, so repeated calls only hide the box again.
	 */
	private void onRecorderError() {
		llRecorderBox.setVisibility(View.GONE);
		if (voice == null) {
			return;
		}
		FileUtils.deleteFile(new File(voice.getFilePath() + voice.getFileName()));
		voice = null;
	}

	/**
	 * The clip file is "<uuid>.amr" under Constants.buildFilePath(), and its uri is that full
	 * path.
	 */
	private void initVoiceRecorder() {
		voice = new FoxAudio();
		voice.setId(StringUtils.getUUID());
		voice.setFilePath(Constants.buildFilePath());
		voice.setFileName(voice.getId() + ".amr");
		voice.setUri(voice.getFilePath() + voice.getFileName());
		voice.obj = getString(R.string.sys_voice_from_android, AppContext.getInstance().getDevicesInfo()) + ".amr";
		// 录制语音
		try {
			mediaRecorder = Constants.buildMediaRecorder(voice.getFilePath() + voice.getFileName());
		} catch (Exception e) {
			// On failure the exception is only printed, and VoiceRecorder still receives whatever
			// mediaRecorder holds.
			e.printStackTrace();
		}
		voiceRecorder = new VoiceRecorder(mediaRecorder, ivRecorderBmp, FleafMediaRecorder.recorderEffectPicResources);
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
		// Runs on every path, so a cancelled clip's file is always discarded; after the first call
		// voice is null, so a call in a catch block only repeats the hiding.
		onRecorderError();
	}

	@Override
	public void onVoiceRecordingComplete() {
		llRecorderBox.setVisibility(View.GONE);
		try {
			voiceRecorder.stopRecording();
			long duration = voiceRecorder.getRecordDuration();
			voice.setLength(duration);
			// A duration of at least 1 sends the clip. Below that, for example 0, the file is
			// deleted and a "not long enough" message is posted and shown as a toast.
			if (duration >= 1) {
				sendVoice();
			} else {
				onRecorderError();
				sendErrorMessage(getString(R.string.ex_audio_not_length_enough));
			}
		} catch (IllegalStateException e) {
			onRecorderError();
		} catch (Exception e) {
			onRecorderError();
		}
	}

	private void sendErrorMessage(String msg) {
		// The handler shows obj as a short FoxToast unless it is empty.
		mHandler.obtainMessage(R.id.VIEW_STATE_TWEETS_ERROR, msg).sendToTarget();
	}

	@Override
	public void onSendMessageClick(String msg, int type) {
		sendMsg(sendType, true);
	}

	/**
	 * withSend is true only from the send button; a background tap or a height change passes
	 * false.
	 */
	private void sendMsg(int type, boolean withSend) {
		switch (type) {
		// Returns the text through the caller's own intent.
		case TYPE_SEND_DEFAULT:
			// Reusing the launching intent returns its other extras, such as sendType and
			// replyStr, together with words and sendFlag.
			Intent intent = getIntent();
			intent.putExtra("words", msgEditView.getEtContent().getText().toString());
			intent.putExtra("sendFlag", withSend);
			setResult(RESULT_OK, intent);
			break;
		case TYPE_SEND_DIY:
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("words", msgEditView.getEtContent().getText().toString());
			map.put("sendFlag", withSend);
			AppContext.getInstance().notiySend(map);
			break;
		default:
			break;
		}

		// Stored for every type, including unknown ones.
		prefer.put("sendFlag", Boolean.valueOf(withSend));
		finish();
		overridePendingTransition(-1, -1);
	}

	/**
	 * Always returns sendFlag true and, unlike sendMsg, writes no preference.
	 */
	private void sendVoice() {
		Intent intent = getIntent();
		intent.putExtra("voice", voice);
		intent.putExtra("sendFlag", true);
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(-1, -1);
	}

	/**
	 * The attachment and input-change callbacks do nothing on this screen.
	 */
	@Override
	public void onPictureAttachmentClick() {}
	@Override
	public void onCameraAttachmentClick() {}
	@Override
	public void onBusinessCardAttachmentClick() {}
	@Override
	public void onLocationAttachmentClick() {}
	@Override
	public void onVideoAttachmentClick() {}
	@Override
	public void onFacetimeAttachmentClick() {}
	@Override
	public void onMessageInputBoxSelected() {}
	@Override
	public void onMessageChanged(CharSequence s, int start, int before, int count) {}
	@Override
	public void onCameraShootingAttachmentClick() {}
	@Override
	public void onCommentsClick() { }

	private ChatMsgLinearLayout.OnResizeListener resizeListener = new ChatMsgLinearLayout.OnResizeListener() {

		@Override
		public void onSizeChanged(int w, int h, int oldw, int oldh) {
			int change = h - oldh;
			// A zero height on either side is skipped. For example, oldh 1000 and h 1400 give
			// change 400, which is posted as arg1.
			if (oldh == 0 || h == 0) {
				return;
			}
			Message msg = mHandler.obtainMessage();
			msg.what = ROOT_LAYOUT_CHANGED;
			msg.arg1 = change;
			mHandler.sendMessage(msg);
		}
	};

	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			final int what = msg.what;
			if (what == ROOT_LAYOUT_CHANGED) {
				int delta = msg.arg1;
				// Only growth above 300 with both panels hidden submits, so 400 calls
				// sendMsg(false), while -400 or 250 do nothing.
				if (delta > 300 && !msgEditView.isShowEmotion() && !msgEditView.isShowRecord()) {
					sendMsg(sendType, false);
				}
			}else if(msg.what == R.id.VIEW_STATE_TWEETS_ERROR){
				// obj must be non-null here, since toString is called before the empty check.
				if(TextUtils.isEmpty(msg.obj.toString())){
					return;
				}
				FoxToast.showException(ViewSoftInput.this, msg.obj.toString(), Toast.LENGTH_SHORT);
			}
		}
	};

}
