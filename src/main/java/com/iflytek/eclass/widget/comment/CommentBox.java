/*
 * Implements a comment input bar whose lower area switches between the soft keyboard and three
 * panels: emoji grid, picture picker and voice recorder. Button clicks change mStatus and call
 * updateStatus, which first resets every control through setDefault and then shows the keyboard or
 * posts the chosen panel into the bottom container. Picked image paths arrive as EventBus events,
 * received only while the box is registered in the ADD_ITEM state, and recorded audio arrives
 * through the RecordVoiceView callbacks. sendComment packs text plus images, or the audio file,
 * into CommentAttachInfo entries for the OnCommentSentListener, while show and hide drive
 * visibility and notify the state listener.
 */
package com.iflytek.eclass.widget.comment;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.AppUtils;
import com.iflytek.eclass.emoji.EmojiEditTextView;
import com.iflytek.eclass.emoji.Emojicon;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.views.dialogs.ChooseDialog;
import com.iflytek.utilities.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CommentBox extends FrameLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener, RecordVoiceView.RecorderListener {
	private Context mContext;
	private EmojiEditTextView mEmojiText;
	/**
	 * Current input mode; every change here is followed by updateStatus so that the panel, the
	 * icons and the EventBus registration match it.
	 */
	private CommentStatus mStatus = CommentStatus.INIT;

	private ImageView mAddIcon;
	private ImageView mExpressionIcon;
	private ImageButton mVoiceIcon;
	private Button mSendBtn;
	/**
	 * Holds the panel for the current mode; setDefault empties it on every state change before the
	 * new panel is posted.
	 */
	private FrameLayout mButtomContainer;
	private RelativeLayout mImagePreviewLayout;
	
	/**
	 * The three panels are built once in initView and re-added to the bottom container each time
	 * their mode is entered.
	 */
	private AddItemView mAddItemView;
	private ExpressionView mExpressionView;
	private RecordVoiceView mRecordVoiceView;
	
	private ChooseDialog mChooseDialog;
	/**
	 * Paths from the latest pick event; hideImagePreview clears the list, and sendComment(0) turns
	 * each entry into an image attachment.
	 */
	private ArrayList<String> imagePathList = new ArrayList<String>();
	
	/**
	 * Set by onRecordComplete and reset to empty by onRecordCancel and hideBox; sendComment(1)
	 * sends nothing while it is null or empty.
	 */
	private String recordAudioPath;
	private long recordAudioLength = 0;
	
	private OnCommentSentListener mListener;
	private OnCommentBoxStateListener mStateListener;
	
	public CommentBox(Context context) {
		super(context);
		init(context);
	}

	public CommentBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public CommentBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context){
		inflate(context, R.layout.layout_comment_box, this);
		mContext = context;
		initView();
		// Starts in INIT, so construction already focuses the text field and asks for the
		// keyboard.
		updateStatus();
	}
	
	private void initView() {
		mExpressionIcon = (ImageView) findViewById(R.id.expression_show);
		mAddIcon = (ImageView) findViewById(R.id.add);
		mEmojiText = (EmojiEditTextView) findViewById(R.id.etComment);
		mVoiceIcon = (ImageButton) findViewById(R.id.recorder_btn);
		mSendBtn = (Button) findViewById(R.id.send_comment_btn);
		mButtomContainer = (FrameLayout) findViewById(R.id.bottom_container);
		mImagePreviewLayout = (RelativeLayout) findViewById(R.id.show_selelct_pic_layout);

		mAddItemView = new AddItemView(mContext);
		mExpressionView = new ExpressionView(mContext);
		mExpressionView.setOnItemClickedListener(this);
		mRecordVoiceView = new RecordVoiceView(mContext);
		mRecordVoiceView.setRecordListener(this);

		mExpressionIcon.setOnClickListener(this);
		mAddIcon.setOnClickListener(this);
		mEmojiText.setOnClickListener(this);
		mSendBtn.setOnClickListener(this);
		mVoiceIcon.setOnClickListener(this);
		mImagePreviewLayout.setOnClickListener(this);
		mEmojiText.addTextChangedListener(mCommentTextWatcher);
	}

	private void updateStatus() {
		setDefault();
		switch (mStatus) {
		case INIT:
			// Every state except ADD_ITEM unregisters, so pick events reach onEventMainThread only
			// while the picture panel is the chosen mode.
			EventBus.getDefault().unregister(this);
			mEmojiText.requestFocus();
			Util.showKeyboardLayout(mEmojiText);
			break;
		case EXPRESSION:
			EventBus.getDefault().unregister(this);
			Util.hideKeyboardLayout(mEmojiText);
			Runnable showExpressionTask = new Runnable() {
				@Override
				public void run() {
					mExpressionIcon.setImageResource(R.drawable.input_keyboard);
					mButtomContainer.addView(mExpressionView);
				}
			};
			// The panel is added 100 ms later through the view's Handler, after the keyboard hide
			// request; each runnable also swaps its mode icon for a keyboard image.
			getHandler().postDelayed(showExpressionTask, 100);
			break;
		case ADD_ITEM:
			EventBus.getDefault().register(this);
			Util.hideKeyboardLayout(mEmojiText);
			Runnable showAddItemTask = new Runnable() {
				@Override
				public void run() {
					mAddIcon.setImageResource(R.drawable.input_keyboard);
					mButtomContainer.addView(mAddItemView);
				}
			};
			getHandler().postDelayed(showAddItemTask, 100);
			break;
		case RECORDER:
			EventBus.getDefault().unregister(this);
			Util.hideKeyboardLayout(mEmojiText);
			Runnable showRecorderTask = new Runnable() {
				@Override
				public void run() {
					// Text, emoji and attach inputs are disabled while the recorder panel is up;
					// the voice icon stays enabled, so tapping it again returns to INIT.
					mAddIcon.setEnabled(false);
					mExpressionIcon.setEnabled(false);
					mEmojiText.setEnabled(false);
					mVoiceIcon.setImageResource(R.drawable.input_keyboard);
					mButtomContainer.addView(mRecordVoiceView);
				}
			};
			getHandler().postDelayed(showRecorderTask, 100);
			break;
		}
	}
	
	private void setDefault() {
		mAddIcon.setEnabled(true);
		mExpressionIcon.setEnabled(true);
		mEmojiText.setEnabled(true);
		mVoiceIcon.setEnabled(true);
		mSendBtn.setEnabled(true);
		
		mExpressionIcon.setImageResource(R.drawable.input_smile_click);
		mAddIcon.setImageResource(R.drawable.input_add_attch_click);
		mVoiceIcon.setImageResource(R.drawable.input_ico_voice);
		
		mButtomContainer.removeAllViews();
		// Every state change, including entering RECORDER, calls stop on the recorder view.
		mRecordVoiceView.stop();
	}

	public enum CommentStatus{
		INIT, EXPRESSION, ADD_ITEM, RECORDER
	}
	
	@Override
	public void onClick(View view) {
		// The three mode buttons toggle: tapping the button of the current mode returns to INIT.
		// For example, in EXPRESSION a tap on expression_show gives INIT, while a tap on add gives
		// ADD_ITEM.
		switch (view.getId()) {
		case R.id.add:
			if(mStatus == CommentStatus.ADD_ITEM){
				mStatus = CommentStatus.INIT;
			}else{
				mStatus = CommentStatus.ADD_ITEM;
			}
			updateStatus();
			break;
		case R.id.etComment:
			mStatus = CommentStatus.INIT;
			updateStatus();
			break;
		case R.id.expression_show:
			if(mStatus == CommentStatus.EXPRESSION){
				mStatus = CommentStatus.INIT;
			}else{
				mStatus = CommentStatus.EXPRESSION;
			}
			updateStatus();
			break;
		case R.id.recorder_btn:
			if(mStatus == CommentStatus.RECORDER){
				mStatus = CommentStatus.INIT;
			}else{
				mStatus = CommentStatus.RECORDER;
			}
			updateStatus();
			break;
		case R.id.send_comment_btn:
			// The button stays disabled until setDefault enables it again on the next state
			// change.
			mSendBtn.setEnabled(false);
			sendComment(0);
			break;
		case R.id.show_selelct_pic_layout:
			// hideImagePreview also empties imagePathList, so after this the send button stays
			// only if text remains.
			hideImagePreview();
			if(TextUtils.isEmpty(mEmojiText.getText().toString())){
				showSendButton(false);
			}else{
				showSendButton(true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		// The selection is -1 when the field has none, and the emoji is then appended. Otherwise
		// the range is replaced, with min and max putting the ends in order: start 7 and end 3
		// replace characters 3 to 7.
		int start = mEmojiText.getSelectionStart();
		int end= mEmojiText.getSelectionEnd();
		if (itemView.getTag() == null) {
			// Item without an emoji acts as the delete key
			final KeyEvent etDeletingKeyEvent = new KeyEvent(0L, 0L, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
					KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
			mEmojiText.dispatchKeyEvent(etDeletingKeyEvent);
		}else{
			Emojicon em = (Emojicon) itemView.getTag();
			if(start < 0){
				mEmojiText.append(em.getEmoji());
			}else{
				mEmojiText.getText().replace(Math.min(start, end),
						Math.max(start, end), em.getEmoji(), 0,
						em.getEmoji().length());
			}
		}
	}

	/**
	 * Invoked by greenrobot EventBus on the main thread because of its method name, and only while
	 * this box is registered.
	 */
	public void onEventMainThread(BaseEvents event) {
		// Only INPUT_ADD_PIC_TAG is handled. Each delivery replaces the earlier selection, and only the
		// first path is previewed.
		if(event.getType() == EventsConfig.INPUT_ADD_PIC_TAG){
			imagePathList.clear();
			ArrayList<String> listTemp = (ArrayList<String>) event.getData();
			// An empty or null list still leaves the earlier selection cleared.
			if (!Util.isEmptyList(listTemp)) {
				imagePathList.addAll(listTemp);
				showImagePreview();
				showSendButton(true);
			}
		}
	};
	
	/**
	 * Send and voice buttons share one slot, so exactly one of them is visible.
	 */
	private void showSendButton(boolean show){
		if(show){
			mSendBtn.setVisibility(View.VISIBLE);
			mVoiceIcon.setVisibility(View.GONE);
		}else{
			mSendBtn.setVisibility(View.GONE);
			mVoiceIcon.setVisibility(View.VISIBLE);
		}
	}
	
	private boolean isRecordingVoice(){
		// Recording is inferred from the voice icon being disabled. onRecordStart disables it, and
		// onRecordSend, onRecordCancel and setDefault enable it again.
		return !mVoiceIcon.isEnabled();
	}
	
	public boolean isDialogShowing(){
		return mChooseDialog != null && mChooseDialog.isShowing();
	}
	
	public void hide() {
		// Does nothing while the box is already gone; during a recording the user must confirm
		// before the box is hidden.
		if(isShowing()){
			if (isRecordingVoice() ) {
				showExitDialog();
			} else {
				hideBox();
			}
		}
	}
	
	private void showExitDialog(){
		showChooseDialog(
				AppUtils.getString(R.string.group_remove_record), 
				AppUtils.getString(R.string.cancel), 
				AppUtils.getString(R.string.sure), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DialogUtil.cancelDialog(mChooseDialog);
					}
				}, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The confirm button closes the dialog and hides the box; the cancel
						// listener above only closes the dialog.
						DialogUtil.cancelDialog(mChooseDialog);
						hideBox();
					}
				});
	}

	protected void hideBox() {
		// Only INIT raises the keyboard; the other modes already hid it in updateStatus.
		if(mStatus == CommentStatus.INIT){
			Util.hideKeyboardLayout(mEmojiText);
		}
		mRecordVoiceView.stop();
		setVisibility(View.GONE);
		// mStatus is left unchanged here, and show resets it to INIT.
		EventBus.getDefault().unregister(this);
		recordAudioLength = 0;
		recordAudioPath = "";

		// Also clears imagePathList, so a later show starts without attachments.
		hideImagePreview();
		if(mStateListener != null){
			mStateListener.onHide(CommentBox.this);
		}
	}
	
	public void show(){
		show(AppUtils.getString(R.string.group_fragment_comment));
	}
	
	public void show(String hint){
		setVisibility(View.VISIBLE);
		mEmojiText.setHint(hint);
		// Always reopens in text mode with focus and keyboard, whatever mode the box was hidden
		// in.
		mStatus = CommentStatus.INIT;
		updateStatus();
		if(mStateListener != null){
			mStateListener.onShow(CommentBox.this);
		}
	}

	/**
	 * One attachment handed to OnCommentSentListener: sendComment uses type 0 for an image path
	 * and type 1 for an audio file plus its duration. As an inner class it can only be created
	 * through a CommentBox instance.
	 */
	public class CommentAttachInfo{
		public String path;
		public long duration;
		public int type;
	}
	
	/**
	 * 评论发布监听
	 */
	public interface OnCommentSentListener{
		public void onCommentSent(int type, String text, ArrayList<CommentAttachInfo> attachList);
	}
	
	/**
	 * onShow runs at the end of show, and onHide at the end of hideBox.
	 */
	public interface OnCommentBoxStateListener{
		public void onShow(CommentBox commentBox);
		public void onHide(CommentBox commentBox);
	}
	
	/***************************对评论的的附件(图片)的操作 start*****************************/
	private void showImagePreview() {
		ImageView imageView = (ImageView) mImagePreviewLayout.findViewById(R.id.show_selelct_pic_img);
		ImageLoader.getInstance().displayImage("file://" + imagePathList.get(0), imageView);
		mImagePreviewLayout.setVisibility(View.VISIBLE);
	}

	private void hideImagePreview() {
		mImagePreviewLayout.setVisibility(View.GONE);
		imagePathList.clear();
	}
	/***************************对评论的的附件(图片)的操作 end*****************************/

	private TextWatcher mCommentTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Send appears when there is text or a picked picture; otherwise the voice button
			// takes its slot. Clearing the field after a send also passes through here.
			if(!TextUtils.isEmpty(s.toString())){
				showSendButton(true);
			}else{
				if(imagePathList.isEmpty()){
					showSendButton(false);
				}else{
					showSendButton(true);
				}
			}
		}
	};

	@Override
	public void onRecordStart() {
		mVoiceIcon.setEnabled(false);
	}

	@Override
	public void onRecordComplete(String path, long duration) {
		// Only stored here; the audio is sent when onRecordSend calls sendComment(1).
		recordAudioLength = duration;
		recordAudioPath = path;
	}
	
	@Override
	public void onRecordSend() {
		mVoiceIcon.setEnabled(true);
		sendComment(1);
	}

	@Override
	public void onRecordCancel() {
		mVoiceIcon.setEnabled(true);
		recordAudioLength = 0;
		recordAudioPath = "";
	}
	
	public void setOnCommentSentListener(OnCommentSentListener l){
		mListener = l;
	}
	
	public void setOnCommentBoxStateListener(OnCommentBoxStateListener l){
		this.mStateListener = l;
	}
	
	public boolean isShowing(){
		return getVisibility() == View.VISIBLE;
	}
	
	public boolean isEditingComment(){
		return mStatus == CommentStatus.INIT;
	}
	
	public void setCommentText(String text){
		mEmojiText.setText(text);
	}
	
	// type 0: text with image attachments, type 1: recorded audio
	private void sendComment(int type){
		// Without a listener nothing is sent and the typed text stays in the field.
		if(mListener == null){
			return;
		}
		if(type == 0){
			// The text may be empty when only pictures are attached; one type 0 entry is built for
			// each path in imagePathList.
			String text = mEmojiText.getEditableText().toString();
			ArrayList<CommentAttachInfo> attachList = new ArrayList<CommentBox.CommentAttachInfo>();
			for(int i = 0; i < imagePathList.size(); i++){
				CommentAttachInfo attachInfo = new CommentAttachInfo();
				attachInfo.type = 0;
				attachInfo.path = imagePathList.get(i);
				attachList.add(attachInfo);
			}
			mListener.onCommentSent(0, text, attachList);
			// Clearing the field fires the TextWatcher, which hides the send button unless
			// pictures are still listed.
			mEmojiText.setText("");
		}else if(type == 1){
			if(!TextUtils.isEmpty(recordAudioPath)){
				ArrayList<CommentAttachInfo> attachList = new ArrayList<CommentBox.CommentAttachInfo>();
				CommentAttachInfo attachInfo = new CommentAttachInfo();
				attachInfo.type = 1;
				attachInfo.duration = recordAudioLength;
				attachInfo.path = recordAudioPath;
				attachList.add(attachInfo);
				// Audio goes out with empty text and a single type 1 entry carrying the path and
				// duration.
				mListener.onCommentSent(1, "", attachList);
				mEmojiText.setText("");
			}
		}
	}
	
	private void showChooseDialog(String title, String cancelStr, String confirmStr, DialogInterface.OnClickListener cancelClick, DialogInterface.OnClickListener confirmClick){
		// Any open dialog is dismissed first. The dialog is created only once, so the title and
		// listeners from the first call stay in use on later calls.
		DialogUtil.cancelDialog(mChooseDialog);

		if (mChooseDialog == null) {
			mChooseDialog = DialogUtil.createChooseDialog(mContext,
					title, cancelStr, confirmStr, cancelClick, confirmClick);
		}
		mChooseDialog.show();
	}
}
