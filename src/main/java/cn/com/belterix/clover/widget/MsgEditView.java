/*
 * Runs the input bar at the bottom of a chat, comment, relay or publishing screen. onCreate looks
 * up views already inflated in the host activity, then wires click, focus, touch and text
 * listeners, choosing them by the viewType set beforehand. The bar switches among the text box, a
 * hold-to-record button, the attachment grid and an EmotionSelector panel, using the numeric codes
 * taken by showInputWidget, showInputLeftWidget and showInputRightWidget. Several panel and
 * soft-input-mode changes run 200 ms after the keyboard is requested. User actions go out through
 * OnActionListener (send, recording, some attachments) and InputAcitonListener (typed @, record
 * drag, other attachments).
 */
package cn.com.belterix.clover.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.FakeActivity;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.AttachmentAdapter;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.InputAcitonListener;
import cn.com.belterix.clover.common.InputAction;
import cn.com.belterix.util.StringUtils;

import java.lang.reflect.Method;

public class MsgEditView extends FakeActivity implements AttachmentAdapter.onAttachClickListener {
	/**
	 * Type codes passed with onSendMessageClick; messageSendComplete keeps the typed text only for
	 * TYPE_PICTURE.
	 */
	public static final int TYPE_TEXT = 0;
	public static final int TYPE_RICH_TEXT = 1;
	public static final int TYPE_VOICE = 2;
	public static final int TYPE_PICTURE = 3;
	
	public static final int EMOTION_TYPE_NORMAL = 0;

	private OnActionListener onActionListener;
	private InputMethodManager imm;
	private Button rivSend;
	private EditText etContent;
	private ImageButton rivShowAttachmentsBox;
	private ImageButton rivUseVoice;
	private ImageButton keyboardBtn;
	private Button btnRecord;
	private FrameLayout llTextbox;
	private GridView attachGrid;
	private ImageView rivEmotions;
	private EmotionSelector emotionSelector;
	
	/**
	 * Code sent with the next message: the chat and comment send button resets it to TYPE_TEXT,
	 * while the relay button sends whatever setMessageClassify last stored.
	 */
	private int messageClassify;
	/**
	 * Decides whether releasing the record button completes or cancels: set true on press, false
	 * while the finger sits more than 30 px above the button.
	 */
	private boolean isVoiceRecordValid = false;
	/**
	 * Read by onCreate to pick views and listeners, so setViewType must be called before onCreate
	 * to take effect.
	 */
	private ViewType viewType = ViewType.CHAT;
	private Activity activity;
	private LinearLayout widgetChatLayout;
	/**
	 * Posts the delayed panel-closing and soft-input-mode runnables, each with a 200 ms delay.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Only ever set to true, by the emotion button; isShowEmotion ORs it with the panel's own
	 * visibility.
	 */
	private boolean tempEmotionVis;
	private InputAcitonListener mInputListener;
	
	public MsgEditView(Activity activity) {
		super();
		this.activity=activity;
	}

	public View getContainer() {
		return attachGrid;
	}
	
	@Override
	public void onCreate(Bundle bundle) {
		// Without a bundle no adapter is attached and the grid stays hidden; with one, a "groupId"
		// entry selects the group-chat attachment set.
		attachGrid = (GridView) activity.findViewById(R.id.attach_grid);
		if(bundle != null){
			AttachmentAdapter adapter;
			if(bundle.getString("groupId") != null) {
				adapter = new AttachmentAdapter(activity, ViewType.GROUP_CHAT);
			}else {
				adapter = new AttachmentAdapter(activity, ViewType.CHAT);
			}
			adapter.setOnAttachClickListener(this);
			attachGrid.setAdapter(adapter);
		}else{
			attachGrid.setVisibility(View.GONE);
		}
		imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

		rivSend = (Button) activity.findViewById(R.id.widget_chat_input_send_msg);
		rivShowAttachmentsBox = (ImageButton) activity.findViewById(R.id.widget_chat_input_show_attachement_box);
		rivUseVoice = (ImageButton) activity.findViewById(R.id.widget_chat_input_use_voice);
		btnRecord = (Button) activity.findViewById(R.id.widget_chat_input_record_voice);
		keyboardBtn = (ImageButton) activity.findViewById(R.id.widget_chat_input_keybord);
		// The three publishing types read the box from their own layout id; for any type not
		// listed here etContent stays null.
		if(viewType == ViewType.CHAT || viewType== ViewType.TWEET_COMMENT||viewType==ViewType.RELAY) {
			etContent = (EditText) activity.findViewById(R.id.widget_chat_input_msg_box);
		} else if(viewType == ViewType.TWEET_PUB_HOMEWORK || viewType == ViewType.TWEET_PUB_NOTE || viewType == ViewType.TWEET_PUB_NOTIFACATION) {
			etContent = (EditText) activity.findViewById(R.id.view_tweet_publish_content_input);
		}
		llTextbox = (FrameLayout) activity.findViewById(R.id.widget_chat_input_text_box);
		widgetChatLayout = (LinearLayout)activity.findViewById(R.id.widget_chat_layout);
		rivEmotions = (ImageView) activity.findViewById(R.id.widget_chat_input_attachments_emotions);

		// Must follow the lookup above, since it acts on etContent.
		setOffSoftInputOnFocus();
		
		if(viewType == ViewType.CHAT || viewType == ViewType.TWEET_COMMENT) {	//消息发布、评论界面
			rivSend.setOnClickListener(new View.OnClickListener() { 	//发送按钮
				   					
				@Override
				public void onClick(View v) {
					if(onActionListener != null) {
						String text = etContent.getText().toString();
						// Typed text always goes out as TYPE_TEXT here, overwriting any value set
						// through setMessageClassify; empty text only shows a toast.
						messageClassify = TYPE_TEXT;
						if(StringUtils.isEmpty(text)) {
							FoxToast.showException(activity, R.string.ex_msg_has_no_content, Toast.LENGTH_SHORT);
						}else{
							onActionListener.onSendMessageClick(text, messageClassify);
							messageSendComplete();
						}
					}
				}
			});
			rivUseVoice.setOnClickListener(new View.OnClickListener() {  //语音选项
				@Override
				public void onClick(View v) {
					hideSoftInput();
					hideAttachmentsBox();
					hideEmotionBox();
					// Code 7 hides the text box and shows the record button; code 4 puts the
					// keyboard button where the voice button was.
					showInputWidget(7);
					showInputLeftWidget(4);
					if(viewType == ViewType.CHAT){	//消息发送显示右下角按钮变为图片选择
						showInputRightWidget(3);
					}else if(viewType == ViewType.TWEET_COMMENT) {
						rivSend.setVisibility(View.GONE);
					}
				}
			});
			keyboardBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reverses the voice switch: code 6 shows and focuses the text box, code 5
					// restores the voice button.
					showSoftInput();
					showInputWidget(6);
					showInputLeftWidget(5);
					hideAttachmentsBox();
					if(viewType == ViewType.TWEET_COMMENT){
						showInputRightWidget(1);
					}
				}
			});
		}
		if (viewType == ViewType.CHAT || viewType == ViewType.RELAY) {//消息发布界面
			View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Focus opens the keyboard only while the attachment grid is hidden; 200 ms
					// later the window returns to adjust-resize and the emotion panel closes.
					if (hasFocus && attachGrid.getVisibility() == View.GONE) {
						showSoftInput();

						mHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
								emotionSelector.hide();
							}
						}, 200);
					}
				}
			};
			etContent.setOnFocusChangeListener(focusChangeListener);
			rivShowAttachmentsBox.setOnClickListener(new View.OnClickListener() {  //显示添加选项界面
				
				@Override
				public void onClick(View v) {
					// Three cases: grid already showing means back to the keyboard, with panels
					// closed after 200 ms and no listener call; keyboard active means hide it and
					// open the grid; otherwise just open the grid. Only the last two reach
					// onMessageInputBoxSelected.
					if(attachGrid.isShown()){
						showSoftInput();
						showInputRightWidget(2);
						showInputWidget(6);
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
								hideEmotionBox();
								hideAttachmentsBox();
							}
						}, 200);
						return;
					}else if(imm.isActive()){
						hideSoftInput();
						showInputRightWidget(2);
						showAttachmentsBox();
						showInputWidget(6);
						showInputLeftWidget(5);
						hideEmotionBox();
					}else{
						showInputRightWidget(2);
						showInputWidget(6);
						hideEmotionBox();
						showAttachmentsBox();
						showInputLeftWidget(5);
					}
					onActionListener.onMessageInputBoxSelected();
				}
			});
		}
		
		if(viewType == ViewType.TWEET_COMMENT) {		//评论
			showInputWidget(6);
			showInputRightWidget(1);
			rivSend.setEnabled(false);
		}else if(viewType == ViewType.TWEET_PUB_HOMEWORK || viewType == ViewType.TWEET_PUB_NOTE || viewType == ViewType.TWEET_PUB_NOTIFACATION) {//作业批注，家访留言，通知公告
			// Publishing screens start on the record button with the text box and voice toggle
			// hidden; the attachment button here only toggles the grid.
			showVoiceRecordButton();
			rivUseVoice.setVisibility(View.GONE);
			llTextbox.setVisibility(View.GONE);
			rivShowAttachmentsBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					imm.hideSoftInputFromWindow(etContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					if(attachGrid.isShown()){
						hideAttachmentsBox();
					}else{
						showAttachmentsBox();
					}
					rivUseVoice.setVisibility(View.GONE);
					hideEmotionBox();
				}
			});
		}
		
		
		if(viewType == ViewType.CHAT || viewType == ViewType.TWEET_PUB_HOMEWORK || viewType == ViewType.TWEET_PUB_NOTE || viewType == ViewType.TWEET_PUB_NOTIFACATION || viewType == ViewType.TWEET_COMMENT) {  //消息发布界面长按录制音频
			btnRecord.setOnTouchListener(new View.OnTouchListener() {
				// Counts touch events of one gesture from an account that fails isAuth, so the
				// join-class dialog opens on the first event only; ACTION_UP resets it for the
				// next gesture.
				int count = 0;
				@Override
				public boolean onTouch(View v, MotionEvent event) {
							if(!isAuth()){
								if(count == 0){
									UIhelper.showJoinClassDialog(activity, null);
								}
								count++;
								if(event.getAction() == MotionEvent.ACTION_UP){
									count = 0;
								}
								// Returning false lets the Button's own touch handling run, which
								// keeps its pressed state that isRecordActive reads.
								return false;
							}
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								isVoiceRecordValid = true;
								btnRecord.setText(R.string.widget_chat_input_loosen_record);
								btnRecord.setSelected(true);
								if(onActionListener != null) {
									onActionListener.onVoiceRecordingStart();
								}

								break;
							case MotionEvent.ACTION_UP:
								// Release completes or cancels depending on where the last move
								// left isVoiceRecordValid; a system cancel always cancels.
								resetRecord(isVoiceRecordValid);
								
								break;
							case MotionEvent.ACTION_CANCEL:
								resetRecord(false);
								break;
							case MotionEvent.ACTION_MOVE:
								// getY is relative to the button's top edge, so y = -45 counts as
								// dragged off and a release there cancels, while y = -10 keeps the
								// recording valid.
								int y = (int) event.getY();
								if(y<-30){
									isVoiceRecordValid = false;
									btnRecord.setText(R.string.cancel_record_tips);
									if(mInputListener!=null){
										mInputListener.onInputListener(InputAction.ACTION_RECORD_MOVE, true);
									}
								}else{
									btnRecord.setText(R.string.widget_chat_input_loosen_record);
									if(mInputListener!=null){
										mInputListener.onInputListener(InputAction.ACTION_RECORD_MOVE, false);
									}
									isVoiceRecordValid = true;
								}
								break;
							default:
								break;
							}
					return false;
				}
			});
		}
		
		
		etContent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						hideAttachmentsBox();
						hideEmotionBox();
						activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					}
				}, 200);
				showSoftInput();
				if (viewType == ViewType.CHAT && TextUtils.isEmpty(etContent.getText().toString())) {
					showInputRightWidget(3);
				}
			}
		});
		etContent.addTextChangedListener(new TextWatcher() {
			// start and count keep the last change from onTextChanged so afterTextChanged can
			// inspect the inserted character.
			private int start;
			private int count;
			// Length after the previous change, used to tell an insertion from a deletion.
			private int preLength;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				this.start = start;
				this.count = count;
				if(onActionListener != null) {
					onActionListener.onMessageChanged(s, start, before, count);
				}
				if(viewType == ViewType.CHAT) {
					// In chat, any inserted text swaps the attachment button for send (code 1);
					// text becoming empty swaps it back (code 3).
					if(count > 0) {
						if(rivSend.getVisibility() == View.GONE) {
							showInputRightWidget(1);
						}
					}
					if(StringUtils.isEmpty(s.toString())) {
						showInputRightWidget(3);
					}
				}
				if(viewType == ViewType.TWEET_COMMENT) {
					// The comment send button stays enabled only while the box holds text.
					if(count>0){
						rivSend.setEnabled(true);
					}
					if(StringUtils.isEmpty(s.toString())) {
						rivSend.setEnabled(false);
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Text turns gray for the duration of each edit and back to black in
				// afterTextChanged.
				etContent.setTextColor(activity.getResources().getColor(R.color.gray));
			}
			@Override
			public void afterTextChanged(Editable s) {
				int length=s.length();
				// Fires only when exactly one character was inserted, it is '@' and the text grew:
				// typing '@' after "abcd" gives start 4, count 1, length 5 > 4, so ACTION_AT
				// carries 4. Pasting "@x" has count 2 and is ignored.
				if(count==1 && 0<=start && start<length && '@'==s.charAt(start)
						&& length>preLength
						&&mInputListener!=null){
					mInputListener.onInputListener(InputAction.ACTION_AT, start);
				}
				etContent.setTextColor(activity.getResources().getColor(R.color.black));
				preLength=length;
			}
		});

		rivEmotions.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles between the emotion panel and the keyboard; closing the panel reopens
				// the keyboard first and hides the panels 200 ms later.
				if(emotionSelector.isVisible()) {
					if (viewType == ViewType.CHAT) {
						showInputRightWidget(3);
					}
					showSoftInput();
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
							hideEmotionBox();
							hideAttachmentsBox();
						}
					}, 200);
				} else{
					hideSoftInput();
					showEmotionBox();
					hideAttachmentsBox();
					if(viewType == ViewType.CHAT){
						showInputRightWidget(3);
					}
					tempEmotionVis = true;
				}
			}
		});
		if(viewType == ViewType.RELAY) {	//转发
			rivUseVoice.setVisibility(View.GONE);
			showInputRightWidget(1);
			// Relay installs the only send listener for that type: it sends without an empty check
			// and with the current messageClassify.
			rivSend.setOnClickListener(new View.OnClickListener() { 	//发送按钮
				   					
				@Override
				public void onClick(View v) {
					if(onActionListener != null) {
						String text = etContent.getText().toString();
						onActionListener.onSendMessageClick(text, messageClassify);
						messageSendComplete();
					}
				}
			});
		}
		
		// Created after the listeners above, which reach it through the field only when they fire.
		emotionSelector = new EmotionSelector(activity);
		emotionSelector.onCreate(bundle);
		emotionSelector.setEmotionActionListener(emotionActionListener);
	}
	
	private boolean isAuth(){
		// Either check passing lets the user record.
		return (AppContext.getInstance().OperAuthorVerify() || AppContext.getInstance().isAuthTeacherAccount());
	}
	
	/**
	 * Always restores the idle look of the button; the callback goes out only when
	 * onActionListener is set.
	 */
	public void resetRecord(boolean recordVoiceValid){
		btnRecord.setSelected(false);
		btnRecord.setText(R.string.widget_chat_input_hold_to_record);
		if(recordVoiceValid && onActionListener != null) {
			onActionListener.onVoiceRecordingComplete();
		}else if(!recordVoiceValid && onActionListener != null){
			onActionListener.onVoiceRecordingCancle();
		}
	}
	
	public void setSendButtonText(String text) {
		if(rivSend != null) {
			rivSend.setText(text);
		}
	}
	
	public void hideVoiceShowInput() {
		showInputWidget(6);
		showInputLeftWidget(5);
		hideAttachmentsBox();
	}
	/**
	 * Set when hideSoftInput actually asks the IME to hide and cleared by showSoftInput, so
	 * repeated hides without a show between them skip the IME call.
	 */
	private boolean hasHideSoft;
	public void showSoftInput() {
		hasHideSoft = false;
		View currentFocus = activity.getCurrentFocus();
		// With nothing focused in the window, the text box is focused so the keyboard has a target
		// view.
		if(currentFocus == null) {
			currentFocus = etContent;
			currentFocus.requestFocus();
		}
		imm.showSoftInput(currentFocus, InputMethodManager.SHOW_IMPLICIT);
	}
	
	public boolean isHideSoftInput() {
		return false;
	}

    public void hideSoftInput() {
        // Switches to adjust-nothing on every call, even when the hide is skipped; the delayed
        // runnables restore adjust-resize.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        if (activity.getCurrentFocus() != null && !hasHideSoft) {
			hasHideSoft = true;
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
	
	private void showInputWidget(int inputWidgetType) {
		// Code 6 shows the text box, and the send button too if text is present; code 7 shows the
		// record button. Other codes do nothing.
		switch (inputWidgetType) {
		case 6:			//显示文本框
			llTextbox.setVisibility(View.VISIBLE);
			btnRecord.setVisibility(View.GONE);
			etContent.requestFocus();
			if(!TextUtils.isEmpty(etContent.getText())) {
				showInputRightWidget(1);
			}
			break;
		case 7:			//显示录音键
			llTextbox.setVisibility(View.GONE);
			btnRecord.setVisibility(View.VISIBLE);
			etContent.clearFocus();
			break;
		default:
			break;
		}
	}
	
	private void showInputLeftWidget(int selectedWidget) {
		switch (selectedWidget) {
		case 4:
			keyboardBtn.setVisibility(View.VISIBLE);
			rivUseVoice.setVisibility(View.GONE);
			break;
		case 5:
			keyboardBtn.setVisibility(View.GONE);
			rivUseVoice.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	private void showInputRightWidget(int rightWidget) {
		// Code 1 shows send and hides the attachment button; codes 2 and 3 do the reverse and have
		// the same effect.
		switch (rightWidget) {
		case 1:
			rivSend.setVisibility(View.VISIBLE);
			rivShowAttachmentsBox.setVisibility(View.GONE);
			break;
		case 2:
			rivSend.setVisibility(View.GONE);
			rivShowAttachmentsBox.setVisibility(View.VISIBLE);
			break;
		case 3:		//用于显示图片选择按钮
			rivSend.setVisibility(View.GONE);
			rivShowAttachmentsBox.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	public int getMessageClassify() {
		return messageClassify;
	}
	
	public void setMessageClassify(int messageClassify) {
		this.messageClassify = messageClassify;
	}
	
	public void messageSendComplete(){
		// Clears the box after every send except picture messages.
		if(messageClassify != TYPE_PICTURE) {
			etContent.setText("");
		}
		if (isHideSoftInput()) {
			imm.hideSoftInputFromWindow(etContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	public void setOnActionListener(OnActionListener onActionListener) {
		this.onActionListener = onActionListener;
	}
	
	public boolean isNeedHideAttachView() {
		// True when any of the grid, the emotion panel or the input method is active, matching
		// what hideAttachView closes.
		return attachGrid.getVisibility() == View.VISIBLE || emotionSelector.isVisible() || imm.isActive();
	}
	
	public void hideAttachView() {
		if(attachGrid.getVisibility() == View.VISIBLE) {
			attachGrid.setVisibility(View.GONE);
		}
		if(emotionSelector.isVisible()) {
			emotionSelector.hide();
		}
		
		if(imm.isActive()) {
			imm.hideSoftInputFromWindow(etContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	private void showAttachmentsBox() {
		attachGrid.setVisibility(View.VISIBLE);
	}
	
	public void hideAttachmentsBox() {
		attachGrid.setVisibility(View.GONE);
	}
	
	private void showEmotionBox() {
		emotionSelector.show();
		rivEmotions.setSelected(true);
	}
	public boolean isShowEmotion(){
		return emotionSelector.isVisible() || tempEmotionVis;
	}

	public boolean isShowRecord(){
		return btnRecord.getVisibility() == View.VISIBLE;
	}

	public boolean isRecordActive(){
		// Needs both the visible record button and its pressed state, which the touch listener
		// leaves to the Button.
		boolean showRecord = btnRecord.getVisibility() == View.VISIBLE;
		return showRecord && btnRecord.isPressed();
	}

	public void hideEmotionBox() {
		emotionSelector.hide();
		rivEmotions.setSelected(false);
	}
	
	private void showVoiceRecordButton() {
		btnRecord.setVisibility(View.VISIBLE);
	}

	public void hideVoiceInput() {
		if (null != rivUseVoice) {
			rivUseVoice.setVisibility(View.GONE);
		}
	}
	
	@Override
	public View layoutView() {
		return null;
	}

	public ViewType getViewType() {
		return viewType;
	}

	public void setViewType(ViewType viewType) {
		this.viewType = viewType;
	}

	public EditText getEtContent() {
		return etContent;
	}

	public Button getRivSend() {
		return rivSend;
	}
	
	public interface OnActionListener {
		void onSendMessageClick(String text, int messageClassify);
		void onLocationAttachmentClick();
		void onPictureAttachmentClick();
		void onVoiceRecordingStart();
		void onVoiceRecordingComplete();
		void onVoiceRecordingCancle();
		void onVideoAttachmentClick();
		void onCameraAttachmentClick();
		void onCameraShootingAttachmentClick();
		void onFacetimeAttachmentClick();
		void onBusinessCardAttachmentClick();
		void onMessageChanged(CharSequence s, int start, int earCount, int afterCount);
		void onMessageInputBoxSelected();
		void onCommentsClick();
	}
	
	/**
	 * 设置不能弹出软键盘
	 */
	private void setOffSoftInputOnFocus() {
		// On API 11 and later, setShowSoftInputOnFocus(false) is called by reflection so focusing
		// the box does not by itself raise the keyboard, leaving that to showSoftInput; an
		// exception is printed and the default stays. Older versions set a null input type
		// instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Method method;
			try {
				method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
				method.setAccessible(true);
				method.invoke(etContent, false);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		} else {
			etContent.setInputType(InputType.TYPE_NULL);
		}
	}
	
	private EmotionSelector.EmotionActionListener emotionActionListener =  new EmotionSelector.EmotionActionListener() {
		
		@Override
		public void onEmotionSelect(SpannableString ssString) {
			// Inserts the emotion span at the selection start, replacing nothing.
			etContent.getText().insert(etContent.getSelectionStart(), ssString);
		}
		
		@Override
		public void onEmotionDelete() {
			// When the character before the cursor is ']', the whole bracketed token goes: in
			// "hi[smile]" with the cursor at 9, index 8 is ']', lastIndexOf('[', 8) is 2, and
			// deleting 2..9 leaves "hi". Otherwise one character goes, and at cursor 0 nothing.
			int start = etContent.getSelectionStart();
			String text = etContent.getText().toString();
			if(start > 0) {
				if("]".equals(text.substring(start - 1, start))) {
					int lastIndex = text.lastIndexOf("[", start - 1);
					if(lastIndex >= 0) {
						etContent.getText().delete(lastIndex, start);
					}else{
						etContent.getText().delete(start-1, start);
					}
				}else{
					etContent.getText().delete(start-1, start);	
				}
			}
			
		}

		@Override
		public void onBlankEmotionSelect() {
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {	//处理返回事件
			if (attachGrid.getVisibility() == View.VISIBLE) {
				hideAttachmentsBox();
				return true;
			}else{
				 if(emotionSelector.onKeyDown(keyCode, event)) {
					hideEmotionBox();
					return true;
				}
			}
		}
		return false;
	}

	public void setOnInputListener(InputAcitonListener inputListener) {
		mInputListener = inputListener;
	}
	/**
	 * 获取底部布局
	 * @return
	 */
	public LinearLayout getWidgetChatLayout() {
		return widgetChatLayout;
	}
	@Override
	public void onAttachClick(int viewId) {
		// Picture, record, camera and comment items go to OnActionListener; the rest go to
		// InputAcitonListener only when one is set. Unlisted ids do nothing.
		switch (viewId) {
		case R.id.widget_input_attachments_picture:
			onActionListener.onPictureAttachmentClick();
			break;
			case R.id.widget_input_attachments_record:
				onActionListener.onCameraShootingAttachmentClick();
				break;
			case R.id.widget_input_attachments_camera:
				onActionListener.onCameraAttachmentClick();
				break;
			case R.id.widget_input_attachments_voice:
				if(mInputListener!=null){
					mInputListener.onInputListener(InputAction.VOICE_INPUT);
				}
				break;
			case R.id.widget_input_attachments_video:
				if(mInputListener!=null){
					mInputListener.onInputListener(InputAction.ACTION_UPLOAD_VIDEO);
				}
				break;
			case R.id.widget_input_attachments_comment:
				onActionListener.onCommentsClick();
				break;
			case R.id.widget_input_attachments_document:
				if(mInputListener!=null){
					mInputListener.onInputListener(InputAction.ACTION_UPLOAD_DOC);
				}
				break;
			case R.id.widget_input_attachments_videomeeting:
				if(mInputListener!=null){
					mInputListener.onInputListener(InputAction.ACTION_VIDEO_MEETING);
				}
				break;
			case R.id.widget_input_attachments_cloud:
				if(mInputListener!=null){
					mInputListener.onInputListener(InputAction.ACTION_FROM_CLOUD);
				}
				break;
		}
	}

}
