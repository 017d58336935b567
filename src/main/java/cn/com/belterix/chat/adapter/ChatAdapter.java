/*
 * Binds a list of XmppMsg chat messages to list rows. getItemViewType sorts each message into a
 * system, custom group-card, file, video or plain bubble row, and getView hands each kind to its
 * own builder, which reuses views cached in the row's tag. Row taps either call the
 * InputAcitonListener given to setOnInputListener or open a single shared operations dialog. Each
 * long press refills that dialog's operationsList and records operatePosition, the index the
 * chosen item acts on. The dialog's handler copies, forwards, deletes, withdraws, toggles the
 * speaker, or saves a picture locally before opening a mail or cloud-disk screen.
 */
package cn.com.belterix.chat.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.FleafChatView;
import cn.com.belterix.chat.ForwardViewActivity;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.chat.manager.ChatModel;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.adapter.ListDialogAdapter;
import cn.com.belterix.clover.album.api.builder.JsonBuilder;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.bean.BaseExtra;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.InputAcitonListener;
import cn.com.belterix.clover.common.InputAction;
import cn.com.belterix.clover.common.LinkHelper;
import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.common.gallery.GalleryType;
import cn.com.belterix.clover.dialog.FoxListViewDialog;
import cn.com.belterix.clover.dialog.FoxListViewDialog.OnDialogDisplayListener;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.utils.ChatBitmapProcessor;
import cn.com.belterix.clover.utils.download.DownLoaderProxy;
import cn.com.belterix.clover.utils.download.DownLoaderProxy.Task;
import cn.com.belterix.clover.view.GalleryViewActivity;
import cn.com.belterix.clover.view.SignatureActivity;
import cn.com.belterix.clover.widget.ChatImageView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HorizontalProgressBarWithNumber;
import cn.com.belterix.clover.widget.LinkTextView;
import cn.com.belterix.educlouddisk.EduDiskChooseFileActivity;
import cn.com.belterix.groupcenter.bean.GroupAlbumExtra;
import cn.com.belterix.groupcenter.bean.GroupFileExtra;
import cn.com.belterix.groupcenter.bean.GroupNoticeExtra;
import cn.com.belterix.mail.view.MailSendActivity;
import cn.com.belterix.onlinedisk.ui.activity.OnlineDiskChooseFileActivity;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;

import com.iflytek.network.DataProvider;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.BitmapUtils;
import com.tools.FileUtils;
import com.tools.HttpUtils;
import com.tools.ImageSpanUtils;
import com.utils.ImageLoaderBuilder;
import com.utils.ImageloadingListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Also serves as the click listener for group file, album and notice cards, telling them apart by
 * the systype tag stored on the clicked view.
 */
public class ChatAdapter extends ArrayListAdapter<XmppMsg> implements OnClickListener{

	/**
	 * Looked up by the name "httpUtils" from BeanFactoryProxy in the constructor.
	 */
	HttpUtils httpUtils;

	//附件发送失败图标，点击重发
	private final OnClickListener OnResendClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
            if(mInputListener != null){
                v.setVisibility(View.GONE);
                mInputListener.onInputListener(InputAction.ACTION_2,v.getTag());
            }
		}
	};

	private LinkHelper linkHelper;
	/**
	 * Pixels added to the voice bubble per second of audio; the 60 is replaced in the constructor
	 * by (maxLen-minLen)/30.
	 */
	private int scale = 60;
	/**
	 * Voice bubble width bounds in pixels, read from dimension resources in the constructor.
	 */
	private int maxLen;
	private int minLen;
	/**
	 * Horizontal balloon padding; received rows apply the two values mirrored, so each side gets
	 * the other value.
	 */
	private int paddingLeft;
	private int paddingRight;
	/**
	 * Last clusterId cut out of a tapped error-book link, kept between clicks.
	 */
	private String clusterId;
	/**
	 * 根据语音时长计算语音气泡宽度
	 */
	private int getRecordViewWidth(long seconds){
		if(seconds<30){
			return (int)(minLen+scale*seconds);
		}
		else{
			return maxLen;
		}
	}
	
	public ChatAdapter(Activity mActivity) {
		// mContext, used below and in initOperaDialog, is not declared in this class, so it comes
		// from the superclass constructor that must run first.
		super(mActivity);
		clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		// Avatar URL of the logged-in user, built once and shown on every outgoing row.
		myPhotoUrl = Constants.buildChatAvatarUrl(appContext.getHost().getId());
		imageSpanUtils = new ImageSpanUtils();
		singleImageWidth = (int) mActivity.getResources().getDimension(R.dimen.chat_view_image_width);
		singleImageHeight = (int) mActivity.getResources().getDimension(R.dimen.chat_view_image_height);
		// Minimum picture size used when a picture message carries no stored width.
		minPicSize = UIhelper.dpToPx(90f);
		// The dialog is built once; every long press reuses it with a refilled operationsList.
		initOperaDialog();
		builder = new ChatUtils();
		// Messages whose name equals this string are drawn as system rows by getItemViewType.
		applyName = mContext.getResources().getString(R.string.view_title_friends_apply);
		// Read-status views are only looked up for teachers, so tvReadStatus stays null on every
		// other user's rows.
		isTeacher = appContext.getHost().isTeacher();
		// Fetched by bean name rather than constructed here.
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		maxLen=mActivity.getResources().getDimensionPixelSize(R.dimen.max_voice_length);
		minLen=mActivity.getResources().getDimensionPixelSize(R.dimen.min_voice_length);
		// Pixels per second chosen so that 30 seconds reaches maxLen; see getRecordViewWidth.
		scale=(maxLen-minLen)/30;
		paddingLeft = mContext.getResources().getDimensionPixelSize(R.dimen.item_chat_balloon_padding_left);
		paddingRight = mContext.getResources().getDimensionPixelSize(R.dimen.item_chat_balloon_padding_right);
	}
	
	/**
	 * Switches to chat-record viewing: read status is left alone, the new-voice dot stays hidden,
	 * avatar taps do nothing, and long presses offer only copy, and only on text.
	 */
	public void setChatRecord(boolean isChat){
		isChatRecord=isChat;
	}
	
	private boolean isChatRecord;
	/**
	 * Application singleton used for the host user, image loading and settings.
	 */
	private AppContext appContext = AppContext.getInstance();
	private ClipboardManager clipboardManager;
	
	private String myPhotoUrl;
	private ImageSpanUtils imageSpanUtils;
	private int singleImageWidth;
	private int singleImageHeight;
	private int minPicSize;
	private Animation animSending;
	private ChatUtils builder;
	private String applyName;
	private boolean isTeacher;

	/**
	 * Dialog, adapter and item list are shared by all rows; operationsList is cleared and refilled
	 * before each show.
	 */
	private FoxListViewDialog dialogOperater;
	ListDialogAdapter adtReceiver;
	List<TagItem> operationsList = new ArrayList<TagItem>();
	/**
	 * Index in mList that the chosen dialog item acts on, -1 until the first long press.
	 */
	int operatePosition = -1;

	/**
	 * Replaces the list after the basic constructor has set everything else.
	 */
	public ChatAdapter(Activity mActivity, List<XmppMsg> mList) {
		this(mActivity);	
		this.mList = mList;
	}

	@Override
    public void notifyDataSetChanged(){
        super.notifyDataSetChanged();
        LogUtils.d("FleafImageLoader about notifyDataSetChanged");
	}


	@Override
	public int getViewTypeCount() {
		return 8;
	}
	
	@Override
	public int getItemViewType(int position) {
		XmppMsg chatMessageItem = mList.get(position);
		// -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so ListView does not recycle such a row.
		if(chatMessageItem==null) return -1;
		if(SysType.WITHDRAW.getSysTypeValue().equals(chatMessageItem.getSysType())
				||SysType.SHAKE.getSysTypeValue().equals(chatMessageItem.getSysType())){
			return ChatModel.SYSTEM_TYPE;
		}
		if(chatMessageItem.getMessageType()==5){
			// A getType() of 0 picks the received (REC_) row type; any other value picks the sent
			// one, here and in the file branch below.
			if(chatMessageItem.getType()==0){
				return ChatModel.REC_VIDEO_TYPE;
			}else{
				return ChatModel.SEN_VIDEO_TYPE;
			}
		}
		if (chatMessageItem.getMessageType()>=3 && chatMessageItem.getMessageType()<=7) {
			if(chatMessageItem.getType()==0){
				if(chatMessageItem.getMessageType()==4){
					return getIosFileType(chatMessageItem);
				}
				// A received attachment counts as video only with a thumbnail URL and a positive
				// length; otherwise it gets a file row.
				if(TextUtils.isEmpty(chatMessageItem.getThumb()) || chatMessageItem.getLength()<=0){
					return ChatModel.REC_FILE_TYPE;
				}else{
					return ChatModel.REC_VIDEO_TYPE;
				}
			}else{
				// Sent attachments are told apart by the local thumbnail path instead.
				if(TextUtils.isEmpty(chatMessageItem.getThumbPath())){
					return ChatModel.SEN_FILE_TYPE;
				}else return ChatModel.SEN_VIDEO_TYPE;
			}
		}else{
			// For ordinary messages the type value itself is returned, and getView treats the row
			// as received only when it equals ChatModel.RECEIVE_TYPE.
			if(chatMessageItem.getSys()==0){
				// Friend-apply messages and shieldStatus 6 become system rows; getSysMsgView draws
				// shieldStatus 6 as a bare divider.
				if (applyName.equals(chatMessageItem.getName()) || chatMessageItem.getShieldStatus() == 6) {
					return ChatModel.SYSTEM_TYPE;
				}
				return chatMessageItem.getType();
			} else {
				// Group file, album and notice announcements get the custom card only when they
				// carry extras to parse; without extras they fall back to a plain system row.
				if(SysType.NEW_GROUP_FILE.getSysTypeValue().equals(chatMessageItem.getSysType())
						||SysType.NEW_GROUP_ALBUM.getSysTypeValue().equals(chatMessageItem.getSysType())
						||SysType.NEW_GROUP_NOTICE.getSysTypeValue().equals(chatMessageItem.getSysType())){
					if(chatMessageItem.getExtras()==null){
						return ChatModel.SYSTEM_TYPE;
					}
					return ChatModel.CUS_SYSTEM_TYPE;
				}else{
					return ChatModel.SYSTEM_TYPE;
				}
			}
		}
	}
	
	/*
	 * 按扩展名确定文件消息的显示类型
	 */
	private int getIosFileType(XmppMsg chatMessageItem) {
		String ext = FileUtils.getExt(chatMessageItem.getName());
		if(FileUtils.isImage(ext)){
			chatMessageItem.setMessageType(1);
			return chatMessageItem.getType();
		}else if(FileUtils.isVideo(ext)){
			chatMessageItem.setThumb(null);
			return ChatModel.REC_FILE_TYPE;
		}
		return ChatModel.REC_FILE_TYPE;
	}

	/**
	 * Holder pattern: a new row stores its views in a CusSysViewHolder tag and a recycled one
	 * reads them back, so every view below is reset on each bind.
	 */
	private View getCusSysMsgView(int position, View convertView) {
		CusSysViewHolder holder = null;
		if (convertView == null) {
			holder = new CusSysViewHolder();
			convertView = mContext.getLayoutInflater().inflate(R.layout.item_chat_sys_left, null);
			holder.text = (TextView) convertView.findViewById(R.id.tv_file_name);
			holder.dateText = (TextView) convertView.findViewById(R.id.chat_time_mark);
			holder.image1 = (ImageView) convertView.findViewById(R.id.image_file);
			holder.image2 = (ImageView) convertView.findViewById(R.id.item_chat_photo);
			holder.view = convertView.findViewById(R.id.message_body);
			convertView.setTag(holder);
		} else {
			holder = (CusSysViewHolder) convertView.getTag();
		}
		
		XmppMsg chatMessageItem = mList.get(position);
		holder.text.setText(chatMessageItem.getMessage());
		
		// The sysType picks which JSON builder parses getExtras(); anything other than file or
		// album is parsed as a notice, matching the three values getItemViewType sends here.
		BaseExtra extra = null;
		if(SysType.NEW_GROUP_FILE.getSysTypeValue().equals(chatMessageItem.getSysType())){
			extra = fileBuilder.build(chatMessageItem.getExtras());
			holder.image1.setImageResource(R.drawable.icon_file_folder);
		}else if(SysType.NEW_GROUP_ALBUM.getSysTypeValue().equals(chatMessageItem.getSysType())){
			extra = albumBuilder.build(chatMessageItem.getExtras());
			holder.image1.setImageResource(R.drawable.icon_upload_album);
		}else{
			extra = noticeBuilder.build(chatMessageItem.getExtras());
			holder.image1.setImageResource(R.drawable.group_notice);
		}
		
		// uid and name come from the parsed extra rather than the message, so the avatar, profile
		// tap and @-mention all refer to the extra's user.
		final String fid = extra.getUid();
		final String name = extra.getName();
		// Listeners are cleared in the else branches because the view may be recycled from a row
		// that had them.
		if(!TextUtils.isEmpty(fid)){
		    holder.image2.setOnClickListener(new OnClickListener() {            
                @Override
                public void onClick(View arg0) {
                	seeProfile(fid,name);
                }
            });
		}else{
			holder.image2.setOnClickListener(null);
		}
		appContext.getBitmapManager().displayAvatarImage(Constants.buildChatAvatarUrl(fid), holder.image2);
		if (!StringUtils.isEmpty(chatMessageItem.getUserName())) {
			holder.image2.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					if (mInputListener != null) {
						mInputListener.onInputListener(InputAction.ACTION_AT_OTHER, name);
					}
					return true;
				}
			});
		}else{
			holder.image2.setOnLongClickListener(null);
		}
		// onClick reads these two tags to choose the group file, album or notice action.
		holder.view.setTag(R.id.systype, chatMessageItem.getSysType());
		holder.view.setTag(R.id.extra, extra);
		holder.view.setOnClickListener(this);
		
		// The time header follows the same gap rule as every other row type.
		if(adjustNeedUpdateTime(position)){
			holder.dateText.setVisibility(View.VISIBLE);
			holder.dateText.setText(DateUtils.chatDateToStr(chatMessageItem.getTranstime().getTime()));
		}
		else{
			holder.dateText.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * One holder serves three looks: shieldStatus 6 shows only the history divider, a withdraw
	 * notice shows only the message line, and any other system message shows time and text, or
	 * nothing when its text is empty.
	 */
	private View getSysMsgView(int position, View convertView) {
		XmppMsg chatMessageItem = mList.get(position);
		SysMessageHolder holder = null;
		if (convertView == null) {
			holder = new SysMessageHolder();
			convertView = mContext.getLayoutInflater().inflate(R.layout.item_chat_friend_news, null);
			holder.tvDate = (TextView) convertView.findViewById(R.id.item_chat_system_transtime);
			holder.tvMessage = (TextView) convertView.findViewById(R.id.item_chat_system_message);
			holder.view = convertView.findViewById(R.id.history_divider);
			convertView.setTag(holder);
		} else {
			holder = (SysMessageHolder) convertView.getTag();
		}
		if (chatMessageItem.getShieldStatus() == 6) {
			holder.view.setVisibility(View.VISIBLE);
			holder.tvDate.setVisibility(View.GONE);
			holder.tvMessage.setVisibility(View.GONE);
		} else {
			if(SysType.WITHDRAW.getSysTypeValue().equals(chatMessageItem.getSysType())){
				holder.view.setVisibility(View.GONE);
				holder.tvDate.setVisibility(View.GONE);
				String withdrawMsg = mContext.getString(R.string.I_withdraw);
				holder.tvMessage.setVisibility(View.VISIBLE);
				// getType() 1 is the user's own message; a withdrawn text (messageType 0) with
				// extras also gets a re-edit link carrying those extras.
				if(chatMessageItem.getType() == 1){
					if(chatMessageItem.getMessageType() == 0
							&& !TextUtils.isEmpty(chatMessageItem.getExtras())){
						String revokeEdit = mContext.getString(R.string.re_edit);
						StringBuilder sb = new StringBuilder();
						sb.append(withdrawMsg).append(" ").append(revokeEdit);
						SpannableString s = new SpannableString(sb.toString());
						ReEditUrl urlSpan = new ReEditUrl(revokeEdit, chatMessageItem.getExtras());
						// The span starts after withdrawMsg and its separating space, so only the
						// re-edit words are clickable: with a 6-character withdrawMsg it covers
						// index 7 to the end.
						s.setSpan(urlSpan, withdrawMsg.length()+1, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						holder.tvMessage.setText(s);
						// LinkMovementMethod is needed for the span's onClick to fire; the other
						// branches reset it to null because the TextView is recycled.
						holder.tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
					}else{
						holder.tvMessage.setText(withdrawMsg);
						holder.tvMessage.setMovementMethod(null);
					}
				}else{
					// Other senders' withdrawals insert their user name into the other_withdraw
					// format string.
					holder.tvMessage.setText(mContext.getString(R.string.other_withdraw,chatMessageItem.getUserName()));
					holder.tvMessage.setMovementMethod(null);
				}
			}else if (!TextUtils.isEmpty(chatMessageItem.getMessage())) {
				holder.view.setVisibility(View.GONE);
				holder.tvDate.setVisibility(View.VISIBLE);
				holder.tvMessage.setVisibility(View.VISIBLE);
				holder.tvDate.setText(DateUtils.chatDateToStr(chatMessageItem.getTranstime().getTime()));
				holder.tvMessage.setText(chatMessageItem.getMessage());
			}else{
				holder.view.setVisibility(View.GONE);
				holder.tvDate.setVisibility(View.GONE);
				holder.tvMessage.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
	
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		final XmppMsg msgItem = mList.get(pos);
		if (getItemViewType(pos) == ChatModel.SYSTEM_TYPE) {
			return getSysMsgView(pos, convertView);
		} else if (getItemViewType(pos) == ChatModel.CUS_SYSTEM_TYPE) {
			return getCusSysMsgView(pos, convertView);
		}else if(getItemViewType(pos) == ChatModel.REC_FILE_TYPE || getItemViewType(pos) == ChatModel.SEN_FILE_TYPE){
			return getFileView(pos, convertView);
		}else if(getItemViewType(pos) == ChatModel.REC_VIDEO_TYPE || getItemViewType(pos) == ChatModel.SEN_VIDEO_TYPE){
			return getVideoRow(pos, convertView);
		}else {
			ChatMessageHolder holder=null;
			// The two layouts hold different optional views: ivNewVoice and chatMessageName exist
			// only on received rows, ivSending and the teacher-only tvReadStatus only on sent
			// rows, so later code null-checks them.
			if(convertView==null){
				holder = new ChatMessageHolder();
				if (getItemViewType(pos) == ChatModel.RECEIVE_TYPE) {
					convertView = mContext.getLayoutInflater().inflate(R.layout.item_chat_left, null);
					holder.ivNewVoice = convertView.findViewById(R.id.image_new_voice);
					holder.chatMessageName = (TextView) convertView.findViewById(R.id.item_chat_message_name);
				} else {
					convertView = mContext.getLayoutInflater().inflate(R.layout.item_chat_right, null);
					holder.ivSending = (ImageView) convertView.findViewById(R.id.item_chat_state_sending);
					if (isTeacher) {
						holder.tvReadStatus = (TextView) convertView.findViewById(R.id.chat_read_status);
					}
				}
				holder.ivPhoto = (ImageView) convertView.findViewById(R.id.item_chat_photo);
				holder.llBalloon = convertView.findViewById(R.id.item_chat_message_body);
				holder.ivPictures = (LinearLayout) convertView.findViewById(R.id.item_chat_pictures);
				holder.tvCreateDate = (TextView) convertView.findViewById(R.id.chat_time_mark);
				holder.llVoice = (LinearLayout) convertView.findViewById(R.id.item_chat_voice);
				holder.ivVoice = (ImageView) convertView.findViewById(R.id.item_chat_voice_icon);
				holder.tvVoice = (TextView) convertView.findViewById(R.id.item_chat_voice_length);
				holder.tvWords = (LinkTextView) convertView.findViewById(R.id.item_chat_words);
				convertView.setTag(holder);
			}else{
				holder=(ChatMessageHolder)convertView.getTag();
			}
			// A new listener is set on every bind so it captures this row's message and position
			// rather than a recycled row's.
			holder.ivPhoto.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (getItemViewType(pos) == ChatModel.RECEIVE_TYPE) {
						seeProfile(builder.trimFriendId(msgItem.getFriendid()), builder.trimFriendId(msgItem.getfriendIdWithServerName()));
					}else{
						seeProfile(appContext.getHost().getId(),appContext.getHost().getName());
					}
				}
			});
			// 是否是群
			final boolean hasGroup = !StringUtils.isEmpty(msgItem.getGroupId());
			if (getItemViewType(pos) == ChatModel.RECEIVE_TYPE) {
				appContext.getBitmapManager().displayAvatarImage(Constants.buildChatAvatarUrl(msgItem.getfriendIdWithServerName()), holder.ivPhoto);
				// Sender names and the long-press @-mention apply only in group chats where the
				// message names its sender.
				if (!StringUtils.isEmpty(msgItem.getUserName()) && hasGroup) {
					if (holder.chatMessageName != null) {
						holder.chatMessageName.setVisibility(View.VISIBLE);
						holder.chatMessageName.setText(msgItem.getUserName());
					}
					holder.ivPhoto.setOnLongClickListener(new OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View v) {
							if (mInputListener != null) {
								mInputListener.onInputListener(InputAction.ACTION_AT_OTHER, msgItem.getUserName());
							}
							return true;
						}
					});
				}else{
					if (holder.chatMessageName != null) {
						holder.ivPhoto.setOnLongClickListener(null);
						holder.chatMessageName.setVisibility(View.GONE);
					}
				}

			} else {
				appContext.getBitmapManager().displayAvatarImage(myPhotoUrl, holder.ivPhoto);
			}
			// Reset first; the voice case turns the dot back on only for unplayed received voice.
			if (holder.ivNewVoice!=null) {
				holder.ivNewVoice.setVisibility(View.GONE);
			}
			// messageType picks the balloon content: 0 linkified text with a long-press menu, 1 a
			// single picture, 2 a voice bar; other values change none of the three.
			switch (msgItem.getMessageType()) {
			case 0:
				holder.ivPictures.setVisibility(View.GONE);
				holder.llVoice.setVisibility(View.GONE);
				holder.tvWords.setVisibility(View.VISIBLE);
				holder.tvWords.setLinkText(imageSpanUtils, msgItem.getMessage());
				holder.tvWords.setOnLongClickListener(new CustomLongClickListener(msgItem.getMessageType(), pos));
				holder.tvWords.setLinkClickListener(linkClickListener);
				break;
			case 1:
				holder.ivPictures.setVisibility(View.VISIBLE);
				holder.llVoice.setVisibility(View.GONE);
				holder.tvWords.setVisibility(View.GONE);
				// Cleared because loadOnePicture adds a fresh image view on each bind.
				holder.ivPictures.removeAllViews();
				loadOnePicture(holder.ivPictures, msgItem);
				break;
			case 2:
				holder.ivPictures.setVisibility(View.GONE);
				holder.llVoice.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams param = holder.llVoice.getLayoutParams();
				// Voice bar width follows the message length through getRecordViewWidth.
				param.width=getRecordViewWidth(msgItem.getLength());
				holder.llVoice.setLayoutParams(param);
				holder.tvWords.setVisibility(View.GONE);
				if (msgItem.getLength() > 0) {
					String audioLength = DateUtils.formatTime(msgItem.getLength());
					holder.tvVoice.setVisibility(View.VISIBLE);
					holder.tvVoice.setText(audioLength);
				}else{
					holder.tvVoice.setVisibility(View.GONE);
				}
				// The new-voice dot shows only on received rows with no local audio file, outside
				// chat-record mode, and when shieldStatus is not 3.
				if (holder.ivNewVoice != null && msgItem.getLocalPath() == null && !isChatRecord && msgItem.getShieldStatus() != 3) {
					holder.ivNewVoice.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
			// 根据时间判断是否显示创建时间
			if(adjustNeedUpdateTime(pos)){
				holder.tvCreateDate.setVisibility(View.VISIBLE);
				if (msgItem.getTranstime() != null) {
					holder.tvCreateDate.setText(DateUtils.chatDateToStr(msgItem.getTranstime().getTime()));
				}
			}
			else{
				holder.tvCreateDate.setVisibility(View.GONE);
			}
			//根据消息状态设置发送失败与消息已读
			showMessageSendState(msgItem, holder);
			// Pictures and messageType 3 get a transparent background instead of a balloon.
			if(msgItem.getMessageType() == 1 || msgItem.getMessageType() == 3){
				holder.llBalloon.setBackgroundResource(R.drawable.transparent_rect_bg);
			}else{
				if (getItemViewType(pos) == ChatModel.RECEIVE_TYPE) {
					holder.llBalloon.setBackgroundResource(R.drawable.widget_chat_balloon_left);
				} else {
					holder.llBalloon.setBackgroundResource(R.drawable.widget_chat_balloon_right);
				}
			}
			// Tapping a picture balloon opens the gallery; tapping voice passes the message and
			// position to the listener as ACTION_1.
			holder.llBalloon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch (msgItem.getMessageType()) {
					case 1:
						loadBigPictures(msgItem);
						break;
					case 2:
						if (mInputListener != null) {
							mInputListener.onInputListener(InputAction.ACTION_1,msgItem, pos);
						}
						break;
					default:
						break;
					}
				}
			});
			holder.llBalloon.setOnLongClickListener(new CustomLongClickListener(msgItem.getMessageType(), pos));
			// The voice icon's background is cast to AnimationDrawable; it runs while isPlayAudio
			// is true and otherwise stops and rewinds to frame 0, so a recycled row does not keep
			// a mid-animation frame.
			AnimationDrawable ad = (AnimationDrawable) holder.ivVoice.getBackground();
			if (msgItem.isPlayAudio()) {// 播放音频
				if (!ad.isRunning()) {
					ad.start();
				}
				
			} else {
				if (ad.isRunning()) {
					ad.stop();					
					ad.selectDrawable(0);// 停止在第一帧图片
				}
			}
			// Read status is drawn only on sent one-to-one messages (null groupId) with sendStatus
			// -2 and only where tvReadStatus exists; a getR() value of 1 picks the gray read text,
			// anything else the themed reached text.
			if(!isChatRecord){
				if (holder.tvReadStatus != null && msgItem.getGroupId() == null && -2 == msgItem.getSendStatus()) {
					holder.tvReadStatus.setVisibility(View.VISIBLE);
					if (1 == msgItem.getR()) {
						holder.tvReadStatus.setText(R.string.item_chat_message_read);
						holder.tvReadStatus.setTextColor(Color.GRAY);
					}else{
						holder.tvReadStatus.setText(R.string.item_chat_message_reach);
						holder.tvReadStatus.setTextColor(mContext.getResources().getColor(R.color.theme_color));
					}
				}else{
					if (holder.tvReadStatus != null) {
						holder.tvReadStatus.setVisibility(View.GONE);
					}
				}
			}
			
			// Pictures get no padding so the image fills the balloon; text and voice use the
			// mirrored paddings.
			if(msgItem.getMessageType() == 1){
				holder.llBalloon.setPadding(0, 0, 0, 0);
			}else if(getItemViewType(pos) == ChatModel.RECEIVE_TYPE){
				holder.llBalloon.setPadding(paddingRight, 0, paddingLeft, 0);
			}else{
				holder.llBalloon.setPadding(paddingLeft, 0, paddingRight, 0);
			}
			return convertView;
		}
	}
	
	/**
	 * Created per bind with the message type, list position and, for file rows, the sysType; a
	 * long press rebuilds operationsList, records operatePosition and shows the shared dialog.
	 */
	private class CustomLongClickListener implements OnLongClickListener{
		int messageType;
		int pos;
		String sysType;
		
		CustomLongClickListener(int messageType,int pos){
			this(messageType,pos,null);
		}
		
		CustomLongClickListener(int messageType,int pos,String sysType){
			this.messageType = messageType;
			this.pos = pos;
			this.sysType = sysType;
		}
		
		public boolean onLongClick(View v) {
			// Chat-record mode offers only copy, and only for text; returning false for other
			// types leaves the press unconsumed.
			if(isChatRecord){
				if(messageType!=0){
					return false;
				}
				operationsList.clear();
				operationsList.add(new TagItem(mContext.getString(R.string.copy)));
				operatePosition = pos;
				dialogOperater.show();
				adtReceiver.notifyDataSetChanged();
				return true;
			}

			switch (messageType) {
			case 0:
				operationsList.clear();
				operationsList.add(new TagItem(mContext.getString(R.string.copy)));
				// Forward is hidden when appContext reports the notice version.
				if (!appContext.isNoticeVersion()) {
					operationsList.add(new TagItem(mContext.getString(R.string.view_title_tweets_relay)));
				}
				operationsList.add(new TagItem(mContext.getString(R.string.delete)));
				operatePosition = pos;
				break;
			case 1:
				operationsList.clear();
				operationsList.add(new TagItem(mContext.getString(R.string.view_title_tweets_relay)));
            	operationsList.add(new TagItem(mContext.getString(R.string.delete)));
            	fillMenu(mList.get(pos));
				operatePosition = pos;
				break;
			case 2:
				operationsList.clear();
				operationsList.add(new TagItem(mContext.getString(R.string.delete)));
				// Casts the adapter's context to FleafChatView; the entry offers the opposite of
				// the current speaker state.
				if(((FleafChatView)mContext).isSpeakOn){
					operationsList.add(new TagItem(mContext.getString(R.string.speak_off)));
				}else{
					operationsList.add(new TagItem(mContext.getString(R.string.speak_on)));
				}
				operatePosition = pos;
				break;
				
			case 3:
				operationsList.clear();
				// Files shared from group video, document, picture or notice spaces get no delete
				// or forward, only what fillMenu adds.
				if(!SysType.VIDEO.getSysTypeValue().equals(sysType)
						&& !SysType.DOCUMENT.getSysTypeValue().equals(sysType)
						&& !SysType.PICTURE.getSysTypeValue().equals(sysType)
						&& !SysType.GROUP_NOTICE.getSysTypeValue().equals(sysType)){
					operationsList.add(new TagItem(mContext.getString(R.string.delete)));
					operationsList.add(new TagItem(mContext.getString(R.string.view_title_tweets_relay)));
				}
				fillMenu(mList.get(pos));				
				operatePosition = pos;
				break;

			default:
				break;
			}

			XmppMsg msg = mList.get(pos);
			// Withdraw is added for the user's own messages (type 1) with sendStatus -2, again
			// excluding the group-shared sysTypes; sysType is null for non-file rows, so the
			// exclusions never match there.
			if(msg.getType()==1 && !SysType.VIDEO.getSysTypeValue().equals(sysType)
					&& !SysType.DOCUMENT.getSysTypeValue().equals(sysType)
					&& !SysType.PICTURE.getSysTypeValue().equals(sysType)
					&& !SysType.GROUP_NOTICE.getSysTypeValue().equals(sysType)){
				if(msg.getSendStatus() == -2){
					operationsList.add(new TagItem(mContext.getString(R.string.with_draw_msg)));				
				}
			}
			// The dialog opens only for types 0 to 3 with at least one entry, and links stay
			// disabled until onDialogHide re-enables them. The press is consumed either way.
			if(messageType >= 0 && messageType <= 3 && operationsList.size()>0){
				dialogOperater.show();
				adtReceiver.notifyDataSetChanged();
				// 菜单关闭前禁用链接点击
				setLinkViewClick(false);
			}
			return true;
		}
		
	}

	/**
	 * Builds file rows for a directory, a group-shared entry (no extension) or an ordinary file,
	 * then adds size, download progress, download state for received files and a resend icon for
	 * failed sends.
	 */
	private View getFileView(final int pos, View convertView) {
		FileViewHodler hodler = null;
		boolean leftFlag = false;
		if (convertView == null) {
			hodler = new FileViewHodler();			
			if (getItemViewType(pos) == ChatModel.REC_FILE_TYPE) {
				leftFlag = true;
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_left_file, null);
				hodler.chatMessageName = (TextView) convertView.findViewById(R.id.item_chat_message_name);
			}else{
				leftFlag = false;
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_right_file, null);
				hodler.sendFailTipV = (ImageView) convertView.findViewById(R.id.item_chat_state_sending);
			}
			hodler.fileLayout = convertView.findViewById(R.id.item_chat_file);
			hodler.fileProgress = (HorizontalProgressBarWithNumber) convertView.findViewById(R.id.progress);
			hodler.tvFileName = (TextView) convertView.findViewById(R.id.tv_file_name);
			hodler.tvFileSize = (TextView) convertView.findViewById(R.id.tv_file_size);
			hodler.tvFileStatus = (TextView) convertView.findViewById(R.id.tv_file_status);
			hodler.imageFile = (ImageView) convertView.findViewById(R.id.image_file);
			hodler.ivPhoto = (ImageView) convertView.findViewById(R.id.item_chat_photo);
			hodler.tvCreateDate = (TextView) convertView.findViewById(R.id.chat_time_mark);
			convertView.setTag(hodler);
		} else {
			hodler = (FileViewHodler) convertView.getTag();
			// leftFlag is a local, not kept in the holder, so on reuse it is recomputed from the
			// view type.
			if (getItemViewType(pos) == ChatModel.REC_FILE_TYPE) {
				leftFlag = true;
			}
		}
		final XmppMsg msgItem = mList.get(pos);
		
		hodler.ivPhoto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getItemViewType(pos) == ChatModel.REC_FILE_TYPE) {
					seeProfile(builder.trimFriendId(msgItem.getFriendid()), builder.trimFriendId(msgItem.getfriendIdWithServerName()));
				}else{
					seeProfile(appContext.getHost().getId(),appContext.getHost().getName());
				}
			}
		});
		// 是否是群
		final boolean hasGroup = !StringUtils.isEmpty(msgItem.getGroupId());
		if (leftFlag) {
			appContext.getBitmapManager().displayAvatarImage(Constants.buildChatAvatarUrl(msgItem.getfriendIdWithServerName()), hodler.ivPhoto);
			if (!StringUtils.isEmpty(msgItem.getUserName()) && hasGroup) {
				if (hodler.chatMessageName != null) {
					hodler.chatMessageName.setVisibility(View.VISIBLE);
					hodler.chatMessageName.setText(msgItem.getUserName());
				}
				hodler.ivPhoto.setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						if (mInputListener != null) {
							mInputListener.onInputListener(InputAction.ACTION_AT_OTHER, msgItem.getUserName());
						}
						return true;
					}
				});
			}else{
				if (hodler.chatMessageName != null) {
					hodler.ivPhoto.setOnLongClickListener(null);
					hodler.chatMessageName.setVisibility(View.GONE);
				}
			}
		}else{
			appContext.getBitmapManager().displayAvatarImage(myPhotoUrl, hodler.ivPhoto);
		}
		hodler.tvFileName.setText(msgItem.getName());
		if(adjustNeedUpdateTime(pos)){
			hodler.tvCreateDate.setVisibility(View.VISIBLE);
			hodler.tvCreateDate.setText(DateUtils.chatDateToStr(msgItem.getTranstime().getTime()));
		}
		else{
			hodler.tvCreateDate.setVisibility(View.GONE);
		}
		// Set for every file row first; the no-extension branch below removes it again.
		hodler.fileLayout.setOnLongClickListener(new CustomLongClickListener(3,pos,msgItem.getSysType()));

		String ext = FileUtils.getExt(msgItem.getName());
		
		// Directories and ordinary files both pass the message and position to the listener as
		// ACTION_3 and then refresh the list.
		if(msgItem.isDirectory()){
			hodler.imageFile.setImageResource(R.drawable.icon_upload_file);
			hodler.fileLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mInputListener!=null){
						mInputListener.onInputListener(InputAction.ACTION_3,msgItem, pos);
					}
					ChatAdapter.this.notifyDataSetChanged();
				}
			});
		}else if(TextUtils.isEmpty(ext)){
			hodler.fileLayout.setOnLongClickListener(null);
			if(SysType.DOCUMENT.getSysTypeValue().equals(msgItem.getSysType())){
				hodler.imageFile.setImageResource(R.drawable.icon_upload_file);
				hodler.fileLayout.setTag(R.id.systype, SysType.NEW_GROUP_FILE.getSysTypeValue());
			}else if(SysType.VIDEO.getSysTypeValue().equals(msgItem.getSysType())){
				hodler.imageFile.setImageResource(R.drawable.icon_upload_video);
				hodler.fileLayout.setTag(R.id.systype, SysType.NEW_GROUP_FILE.getSysTypeValue());
			}else if(SysType.GROUP_NOTICE.getSysTypeValue().equals(msgItem.getSysType())){
				if (leftFlag) {
					hodler.imageFile.setImageResource(R.drawable.group_notice);
				}else{
					hodler.imageFile.setImageResource(R.drawable.group_notice_white);
				}
				hodler.fileLayout.setTag(R.id.systype, SysType.NEW_GROUP_NOTICE.getSysTypeValue());
			}else{
				Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_upload_album);
				setRoundBitmap(hodler.imageFile,bitmap);
				hodler.fileLayout.setTag(R.id.systype, SysType.NEW_GROUP_ALBUM.getSysTypeValue());
				GroupAlbumExtra extra = albumBuilder.build(msgItem.getExtras());
				hodler.fileLayout.setTag(R.id.extra,extra);
			}
			
			hodler.fileLayout.setOnClickListener(this);
		}else{
			Bitmap bitmap = UIhelper.getFileBm(mContext,ext);
			//把位图设置到文件缩略图中
			setRoundBitmap(hodler.imageFile,bitmap);
			hodler.fileLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mInputListener!=null){
						mInputListener.onInputListener(InputAction.ACTION_3,msgItem, pos);
					}
					ChatAdapter.this.notifyDataSetChanged();
				}
			});
		}

		// Length is preferred over size; either is formatted by FileUtils.formatFileSize, and the
		// label is hidden when neither is positive.
		if (msgItem.getLength() > 0) {
			String audioLength = FileUtils.formatFileSize(msgItem.getLength());
			hodler.tvFileSize.setText(audioLength);
			hodler.tvFileSize.setVisibility(View.VISIBLE);
		} else {
			if (msgItem.getSize() > 0) {
				String audioLength = FileUtils.formatFileSize(msgItem.getSize());
				hodler.tvFileSize.setText(audioLength);
				hodler.tvFileSize.setVisibility(View.VISIBLE);
			} else {
				hodler.tvFileSize.setVisibility(View.GONE);
			}
		}
		//下载进度
		Map<String, Task> allTask = DownLoaderProxy.getDownloader().getAllTask();
		if (allTask.containsKey(msgItem.getUuid())) {
			int progress = allTask.get(msgItem.getUuid()).getProgress();
			msgItem.setProgress(progress);
		}
		if(msgItem.getProgress()!=-1 && msgItem.getProgress() != 100){
			hodler.fileProgress.setVisibility(View.VISIBLE);
			hodler.fileProgress.setProgress(msgItem.getProgress());
		}else{
			hodler.fileProgress.setVisibility(View.GONE);
		}
		
		// Received files show a status: shieldStatus 4 means the download failed, otherwise
		// builder.isExist chooses between downloaded and not downloaded.
		if (leftFlag) {
			hodler.tvFileStatus.setVisibility(View.VISIBLE);
			if(msgItem.getShieldStatus() == 4){
				hodler.tvFileStatus.setText(R.string.download_failed);
			}else{
				//是否下载
				if (builder.isExist(msgItem)) {
					hodler.tvFileStatus.setText(R.string.download);
				} else {
					hodler.tvFileStatus.setText(R.string.no_download);
				}
			}
		} else {
			hodler.tvFileStatus.setVisibility(View.GONE);
		}
		// sendStatus 1 shows the resend icon tagged with this message for OnResendClickListener.
		// Once the card has been laid out the icon is centred on it: a card 120 px high and an
		// icon 40 px high give a top margin of 60-20 = 40.
		if (1==msgItem.getSendStatus()) {
			hodler.sendFailTipV.setTag(msgItem);
			if (hodler.fileLayout.getHeight() > 0) {
				MarginLayoutParams mlp = (MarginLayoutParams) hodler.sendFailTipV.getLayoutParams();
				mlp.topMargin = hodler.fileLayout.getHeight() / 2 - hodler.sendFailTipV.getHeight() / 2;
			}
			hodler.sendFailTipV.setOnClickListener(OnResendClickListener);
			hodler.sendFailTipV.setVisibility(View.VISIBLE);
		}else{
			// sendFailTipV exists only in the right-hand layout, hence the null check; tag and
			// listener are cleared so a recycled row cannot resend another message.
			if (hodler.sendFailTipV != null) {
				hodler.sendFailTipV.setVisibility(View.GONE);
				hodler.sendFailTipV.setTag(null);
				hodler.sendFailTipV.setOnClickListener(null);
			}
		}
		return convertView;
	}

	/**
	 * Video rows reuse ChatMessageHolder but fill its pic, progress, play and length fields;
	 * tapping the thumbnail passes only the message, without a position, to the listener as
	 * ACTION_3.
	 */
	private View getVideoRow(final int pos, View convertView) {
		ChatMessageHolder holder=null;
		if(convertView==null){
			holder = new ChatMessageHolder();
			if (getItemViewType(pos) == ChatModel.REC_VIDEO_TYPE) {
				convertView = mContext.getLayoutInflater().inflate(R.layout.item_chat_left_video, null);
				holder.chatMessageName = (TextView) convertView.findViewById(R.id.item_chat_message_name);
			} else {
				convertView = mContext.getLayoutInflater().inflate(R.layout.item_chat_right_video, null);
				holder.ivSending = (ImageView) convertView.findViewById(R.id.item_chat_state_sending);
				if (isTeacher) {
					holder.tvReadStatus = (TextView) convertView.findViewById(R.id.chat_read_status);
				}
			}
			holder.ivPhoto = (ImageView) convertView.findViewById(R.id.item_chat_photo);
			holder.llBalloon = convertView.findViewById(R.id.item_chat_message_body);
			holder.pic = (ChatImageView)convertView.findViewById(R.id.item_chat_pictures);
			holder.tvCreateDate = (TextView) convertView.findViewById(R.id.chat_time_mark);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
			holder.view = convertView.findViewById(R.id.play);
			holder.text = (TextView)convertView.findViewById(R.id.length);				
			convertView.setTag(holder);
		}else{
			holder=(ChatMessageHolder)convertView.getTag();
		}
		// Read through getItem rather than mList directly, unlike the other row builders.
		final XmppMsg msgItem =  (XmppMsg) getItem(pos);
		holder.ivPhoto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getItemViewType(pos) == ChatModel.REC_VIDEO_TYPE) {
					seeProfile(builder.trimFriendId(msgItem.getFriendid()), builder.trimFriendId(msgItem.getfriendIdWithServerName()));
				}else{
					seeProfile(appContext.getHost().getId(),appContext.getHost().getName());
				}
			}
		});
		// 是否是群
		final boolean hasGroup = !StringUtils.isEmpty(msgItem.getGroupId());
		if (getItemViewType(pos) == ChatModel.REC_VIDEO_TYPE) {
			appContext.getBitmapManager().displayAvatarImage(Constants.buildChatAvatarUrl(msgItem.getfriendIdWithServerName()), holder.ivPhoto);
			if (!StringUtils.isEmpty(msgItem.getUserName()) && hasGroup) {
				if (holder.chatMessageName != null) {
					holder.chatMessageName.setVisibility(View.VISIBLE);
					holder.chatMessageName.setText(msgItem.getUserName());
				}
				holder.ivPhoto.setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						if (mInputListener != null) {
							mInputListener.onInputListener(InputAction.ACTION_AT_OTHER, msgItem.getUserName());
						}
						return true;
					}
				});
			}else{
				if (holder.chatMessageName != null) {
					holder.ivPhoto.setOnLongClickListener(null);
					holder.chatMessageName.setVisibility(View.GONE);
				}
			}
		}else{
			appContext.getBitmapManager().displayAvatarImage(myPhotoUrl, holder.ivPhoto);
		}
		
		// Sizes the thumbnail, loads it and sets its own long-press menu.
		loadVideoThum(holder.pic, msgItem);
		
		// 根据时间判断是否显示创建时间
		if(adjustNeedUpdateTime(pos)){
			holder.tvCreateDate.setVisibility(View.VISIBLE);
			if (msgItem.getTranstime() != null) {
				holder.tvCreateDate.setText(DateUtils.chatDateToStr(msgItem.getTranstime().getTime()));
			}
		}
		else{
			holder.tvCreateDate.setVisibility(View.GONE);
		}
		//根据消息状态设置发送失败与消息已读
		showMessageSendState(msgItem, holder);
		holder.pic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(mInputListener!=null){
					mInputListener.onInputListener(InputAction.ACTION_3,msgItem);
				}
			}
		});
		
		//下载进度
		Map<String, Task> allTask = DownLoaderProxy.getDownloader().getAllTask();
		if (allTask.containsKey(msgItem.getUuid())) {
			int progress = allTask.get(msgItem.getUuid()).getProgress();
			msgItem.setProgress(progress);
		}
		if(msgItem.getProgress()!=-1 && msgItem.getProgress() != 100){
			holder.progress.setVisibility(View.VISIBLE);
			holder.progress.setProgress(msgItem.getProgress());
		}else{
			holder.progress.setVisibility(View.GONE);
		}
		
		// CustomLongClickListener opens the dialog only for types 0 to 3, so a messageType 5
		// balloon never shows it from here.
		holder.llBalloon.setOnLongClickListener(new CustomLongClickListener(msgItem.getMessageType(), pos));
		
		if(!isChatRecord){
			if (holder.tvReadStatus != null && msgItem.getGroupId() == null && -2 == msgItem.getSendStatus()) {
				holder.tvReadStatus.setVisibility(View.VISIBLE);
				if (1 == msgItem.getR()) {
					holder.tvReadStatus.setText(R.string.item_chat_message_read);
					holder.tvReadStatus.setTextColor(Color.GRAY);
				}else{
					holder.tvReadStatus.setText(R.string.item_chat_message_reach);
					holder.tvReadStatus.setTextColor(mContext.getResources().getColor(R.color.theme_color));
				}
			}else{
				if (holder.tvReadStatus != null) {
					holder.tvReadStatus.setVisibility(View.GONE);
				}
			}
		}
		
		// Length is divided by 1000 before formatting, so 65000 is shown as 65 seconds; zero or
		// less leaves the label empty.
		if (msgItem.getLength()>0) {
			holder.text.setText(StringUtils.secondsToString((int)msgItem.getLength()/1000));
			
		}else{
			holder.text.setText("");
		}
		
		return convertView;
	}
	
	/**
	 * Wraps the bitmap in a rounded drawable with corner radius 12 and margin 0.
	 */
	private void setRoundBitmap(ImageView imageView, Bitmap bitmap) {
		imageView.setImageDrawable(new RoundedDrawable(bitmap, 12, 0));
	}
	
	/**
	 * Same sizing rule as loadOnePicture but with FrameLayout params; without a stored width the
	 * thumbnail wraps its content.
	 */
	private void loadVideoThum(ChatImageView pic, final XmppMsg msgItem) {
		String thumbPath = msgItem.getThumbPath();
		String thumb = msgItem.getThumb();
		pic.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if (isChatRecord) {
					return false;
				}
				operationsList.clear();
				operationsList.add(new TagItem(mContext.getString(R.string.view_title_tweets_relay)));
				operationsList.add(new TagItem(mContext.getString(R.string.delete)));
				if (msgItem.getType()==1 && msgItem.getSendStatus() == -2) {
					operationsList.add(new TagItem(mContext.getString(R.string.with_draw_msg)));
				}
				fillMenu(msgItem);
				// indexOf finds the message by equality, so the position matches the list as it is
				// at press time, not at bind time.
				operatePosition = mList.indexOf(msgItem);
				dialogOperater.show();
				adtReceiver.notifyDataSetChanged();
				return true;
			}
		});
		
		// Sizes above either cap are scaled down keeping the aspect ratio along the longer side.
		// If both caps were 400, a 1200 by 800 image has ratio 1.5 and becomes 400 by 266, and an
		// 800 by 1200 one becomes 266 by 400. The result is written back to the message, and
		// singleImageWidth/Height serve as scratch, replacing the constructor's resource values.
		if (msgItem.getW() > 0) {
			singleImageWidth = msgItem.getW();
			singleImageHeight = msgItem.getH();
			if (singleImageWidth > ChatBitmapProcessor.MAX_PIC_WIDTH || singleImageHeight > ChatBitmapProcessor.MAX_PIC_HEIGHT) {
				float ratio = (float)singleImageWidth / singleImageHeight;
				if (singleImageWidth > singleImageHeight) {
					singleImageWidth = ChatBitmapProcessor.MAX_PIC_WIDTH;
					singleImageHeight = (int) (singleImageWidth / ratio);
				}else{
					singleImageHeight = ChatBitmapProcessor.MAX_PIC_HEIGHT;
					singleImageWidth = (int) (singleImageHeight * ratio);
				}
			}
			msgItem.setW(singleImageWidth);
			msgItem.setH(singleImageHeight);
    		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(singleImageWidth, singleImageHeight);
    		pic.setLayoutParams(layoutParams);
    	}else{
    		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			pic.setLayoutParams(layoutParams);
		}
		loadChatBitmap(msgItem.getType(),thumb, thumbPath, pic, R.drawable.half_rect_bg);
	}
	
	/**
	 * Appends letter entries (id "2") and cloud-save entries (id "1") for teachers and
	 * non-directory messages, driven by getMsgForwardFlag bits. Bits 1 and 2 choose letters, with
	 * obj true marking the district variant. For cloud entries obj 2 means district cloud, 3 the
	 * education disk and null the school cloud. Branches are tried in order, so a flag of 0x10C
	 * takes the 4-and-8 branch and yields school plus district cloud, while 0x108 yields education
	 * disk plus district cloud.
	 */
	private void fillMenu(XmppMsg msgItem){
		if (! appContext.getHost().isTeacher()) {
			return;
		}
		if(!msgItem.isDirectory()){
			int chatPower = appContext.getSettingManager().getMsgForwardFlag();
			if((chatPower&1)!=0
					&&	(chatPower&2)!=0){
					TagItem sendLetter = new TagItem(mContext.getString(R.string.sending_school_letter));
					sendLetter.setId("2");
					operationsList.add(sendLetter);
					TagItem sendLetter1 = new TagItem(mContext.getString(R.string.sending_district_letter));
					sendLetter1.setId("2");
					operationsList.add(sendLetter1);
					sendLetter1.obj = true;
			}else if((chatPower&1)!=0){
					TagItem sendLetter = new TagItem(mContext.getString(R.string.sending_letter));
					sendLetter.setId("2");
					operationsList.add(sendLetter);
			}else if((chatPower&2)!=0){
					TagItem sendLetter =new TagItem(mContext.getString(R.string.sending_letter));
					sendLetter.setId("2");
					operationsList.add(sendLetter);
					sendLetter.obj = true;
			}
			if((chatPower&4)!=0
					&&((chatPower&8)!=0)){
					TagItem sendLetter = new TagItem(mContext.getString(R.string.save_to_school_cloud));
					sendLetter.setId("1");
					operationsList.add(sendLetter);
					TagItem sendLetter1 =new TagItem(mContext.getString(R.string.save_to_district_cloud));
					sendLetter1.setId("1");
					operationsList.add(sendLetter1);
					sendLetter1.obj=2;
			}else if((chatPower&0x100)!=0
					&&((chatPower&8)!=0)){
					TagItem sendLetter = new TagItem(mContext.getString(R.string.save_to_school_cloud));
					sendLetter.setId("1");
					operationsList.add(sendLetter);
					sendLetter.obj = 3;
					TagItem sendLetter1 =new TagItem(mContext.getString(R.string.save_to_district_cloud));
					sendLetter1.setId("1");
					operationsList.add(sendLetter1);
					sendLetter1.obj=2;
			}else if((chatPower&0x100)!=0){
					// This entry uses a literal title instead of a string resource.
					TagItem sendLetter = new TagItem("转存教育云盘");
					sendLetter.setId("1");
					operationsList.add(sendLetter);
					sendLetter.obj = 3;
			}else if((chatPower&4)!=0){
					TagItem sendLetter = new TagItem(mContext.getString(R.string.save_to_cloud));
					sendLetter.setId("1");
					operationsList.add(sendLetter);
			}else if((chatPower&8)!=0){
					TagItem sendLetter = new TagItem(mContext.getString(R.string.save_to_cloud));
					sendLetter.setId("1");
					operationsList.add(sendLetter);
					sendLetter.obj = 2;
			}
		}
	}
	
	/**
	 * Creates a new ChatImageView on each bind and adds it to the container the caller just
	 * cleared; a tap opens the gallery and a long press opens the picture menu.
	 */
	private void loadOnePicture(LinearLayout container, final XmppMsg msgItem) {
		String thumbPath = msgItem.getThumbPath();
		String thumb = msgItem.getThumb();
		ChatImageView pic = new ChatImageView(mContext);
		pic.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                loadBigPictures(msgItem);
            }
        });
		pic.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if (isChatRecord) {
					return false;
				}
				operationsList.clear();
				operationsList.add(new TagItem(mContext.getString(R.string.view_title_tweets_relay)));
				operationsList.add(new TagItem(mContext.getString(R.string.delete)));
				if (msgItem.getType()==1 && msgItem.getSendStatus() == -2) {
					operationsList.add(new TagItem(mContext.getString(R.string.with_draw_msg)));
				}
				fillMenu(msgItem);
				operatePosition = mList.indexOf(msgItem);
				dialogOperater.show();
				adtReceiver.notifyDataSetChanged();
				return true;
			}
		});
		// Placeholder shown until the loader finishes.
		pic.setImageResource(R.drawable.half_rect_bg);
		if (msgItem.getW() > 0) {
			singleImageWidth = msgItem.getW();
			singleImageHeight = msgItem.getH();
			if (singleImageWidth > ChatBitmapProcessor.MAX_PIC_WIDTH || singleImageHeight > ChatBitmapProcessor.MAX_PIC_HEIGHT) {
				float ratio = (float)singleImageWidth / singleImageHeight;
				if (singleImageWidth > singleImageHeight) {
					singleImageWidth = ChatBitmapProcessor.MAX_PIC_WIDTH;
					singleImageHeight = (int) (singleImageWidth / ratio);
				}else{
					singleImageHeight = ChatBitmapProcessor.MAX_PIC_HEIGHT;
					singleImageWidth = (int) (singleImageHeight * ratio);
				}
			}
			msgItem.setW(singleImageWidth);
			msgItem.setH(singleImageHeight);
    		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(singleImageWidth, singleImageHeight);
    		pic.setLayoutParams(layoutParams);
    	}else{
    		// Without stored dimensions the view is only held to the 90 dp minimum in each
    		// direction.
    		pic.setMinimumWidth(minPicSize);
			pic.setMinimumHeight(minPicSize);
		}
		
		container.addView(pic);
		container.setPadding(0, 0, 0, 0);
		loadChatBitmap(msgItem.getType(),thumb, thumbPath, pic, R.drawable.half_rect_bg);
	}
	
	/**
	 * 本地缩略图存在时优先显示本地文件，否则加载网络地址
	 */
	private void loadChatBitmap(int type, String url, String thumbPath,
			ChatImageView imageView, int id) {
		ImageLoaderBuilder imageLoaderBuilder = new ImageLoaderBuilder();
		imageLoaderBuilder.build1(id).preProcessor(new ChatBitmapProcessor(type, url));
		if (StringUtils.isEmpty(thumbPath)) {
			appContext.getBitmapManager().displayImage(url, imageView,imageLoaderBuilder);
		}else {
			if (FileUtils.isFileExist(thumbPath)) {
				appContext.getBitmapManager().displayImage("file://"+thumbPath, imageView,imageLoaderBuilder);
			}else{
				appContext.getBitmapManager().displayImage(url, imageView,imageLoaderBuilder);
			}
		}
	}
	
	/**
	 * Creates one Animation lazily, with a 1000 ms duration, and shares it among all sending
	 * icons.
	 */
	private Animation getAnimation() {
		if (animSending == null) {
			animSending = AnimationUtils.loadAnimation(mContext, R.anim.circle);
			animSending.setDuration(1000);
		}
		return animSending;
	}
	
	/**
	 * sendStatus -1 shows the spinning sending icon unless progress is 100 or messageType is 3, -2
	 * hides it, and 1 shows the fail icon whose tap passes the message to the listener as
	 * ACTION_2. ivSending is null on received rows, so those are skipped.
	 */
	public void showMessageSendState(final XmppMsg msgItem,ChatMessageHolder holder){
		switch (msgItem.getSendStatus()) {
        case -1:
			if (holder.ivSending != null) {
				holder.ivSending.setOnClickListener(null);
				if (msgItem.getProgress() != 100 && msgItem.getMessageType() != 3) {
					holder.ivSending.setImageResource(R.drawable.icon_loading_white_green3);
					holder.ivSending.setVisibility(View.VISIBLE);
					holder.ivSending.startAnimation(getAnimation());
				}
			}
	        break;
        case -2:
			if (holder.ivSending != null) {
				holder.ivSending.setVisibility(View.GONE);
				holder.ivSending.clearAnimation();
				holder.ivSending.setOnClickListener(null);
			}
	        break;
        case 1:
			if (holder.ivSending != null) {
				holder.ivSending.setVisibility(View.VISIBLE);
				holder.ivSending.setImageResource(R.drawable.send_fail_nor);
				holder.ivSending.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						if (mInputListener != null) {
							mInputListener.onInputListener(InputAction.ACTION_2,msgItem);
						}
					}
				});
				holder.ivSending.clearAnimation();
			}
	        break;
        default:
	        break;
        }
	}
	
	/**
	 * Cached views of a custom group card: image1 is the type icon and image2 the sender avatar.
	 */
	static class CusSysViewHolder{
		TextView text;
		TextView dateText;
		ImageView image1;
		ImageView image2;
		View view;
	}

	/**
	 * view is the history divider shown for shieldStatus 6.
	 */
	static class SysMessageHolder {
		TextView tvDate;
		TextView tvMessage;
		View view;
	}
	
	/**
	 * Shared by bubble and video rows; fields that a layout lacks stay null.
	 */
	static class ChatMessageHolder{
		ImageView ivPhoto;
		LinkTextView tvWords;
		View llBalloon;
		ImageView ivSending;
		TextView tvReadStatus;
		LinearLayout ivPictures;
		TextView tvCreateDate;
		LinearLayout llVoice;
		ImageView ivVoice;
		TextView tvVoice;
		TextView chatMessageName;
		//音频新消息图标
		View ivNewVoice;
		//视频
		ChatImageView pic;
		ProgressBar progress;
		TextView text;
		View view;
	}

	/**
	 * fileLayout is the card that receives clicks and long presses.
	 */
	static class FileViewHodler{
		ImageView ivPhoto;
		ImageView sendFailTipV;
		TextView tvCreateDate;
		View fileLayout;
		TextView tvFileName;
		ImageView imageFile;
		TextView tvFileSize;
		TextView tvFileStatus;
		TextView chatMessageName;
		HorizontalProgressBarWithNumber fileProgress;
	}
	
	

	/**
	 * Creates the operations dialog once around operationsList; showing it flushes the list, and
	 * hiding it restores the link clicks that CustomLongClickListener disabled.
	 */
	private void initOperaDialog() {
		adtReceiver = new ListDialogAdapter(operationsList, false, mContext, false);
		dialogOperater = new FoxListViewDialog(mContext, R.string.view_conversation_operation, adtReceiver);
		dialogOperater.setOnDialogDisplayListener(new OnDialogDisplayListener() {
			
			@Override
			public void onDialogShow() {
				dialogOperater.flush();
			}
			
			@Override
			public void onDialogHide() {
				// 恢复链接点击
				setLinkViewClick(true);
			}
		}).setOnItemClickListener(new OnItemClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Items are dispatched by id first: "1" saves to a cloud disk and "2"
						// sends a letter, both needing a local file; all other items are matched
						// by title against the string resources.
						int mCloudType = -1;
						final XmppMsg chatMessageItem = mList.get(operatePosition);
						final TagItem item = operationsList.get(position);
						String title = item.getTitle();
						String itemId;
						itemId = item.getId();
						switch (itemId) {
						case "1":
							String localPath = chatMessageItem.getLocalPath();
							// Without a local file only pictures go on: the source image is
							// loaded, saved under Constants.buildFilePath() with the message name,
							// stored as localPath in the database, and then the chooser opens.
							// Other types just get a toast. The dialog is hidden here because of
							// the early return.
							if (TextUtils.isEmpty(localPath)) {
								dialogOperater.hide();
								if (chatMessageItem.getMessageType() == 1) {
									appContext.getBitmapManager().loadImage(chatMessageItem.getSource(), new ImageloadingListener() {
										
										@Override
										public void onLoadingStarted(String imageUri, View view) {
											super.onLoadingStarted(imageUri, view);
											if (mLoading == null) {
								        		mLoading=new LoadingWindow(mContext, mContext.getWindow().getDecorView());
								        	}
								        	mLoading.show();
										}

										@Override
										public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
											super.onLoadingComplete(imageUri, view, loadedImage);
											BitmapUtils.persistImageToSdCard(Constants.buildFilePath(), chatMessageItem.getName(), loadedImage);
											String filePath = Constants.buildFilePath()+chatMessageItem.getName();
											chatMessageItem.setLocalPath(filePath);
											XmppDbTool.getInstance(null).updateMsg(chatMessageItem, "localPath");
											mLoading.dismiss();
											int mCloudType = 0;
											// Same obj mapping as the branch with a local file
											// below.
											if(item.obj!=null){
												mCloudType = (Integer)item.obj;
											}
											Intent intent = new Intent();
											if(mCloudType ==3){
												intent.setClass(mContext, EduDiskChooseFileActivity.class);
												intent.putExtra(Intent.EXTRA_STREAM, filePath);
											} else{
												intent.setClass(mContext, OnlineDiskChooseFileActivity.class);
												intent.putExtra(Intent.EXTRA_STREAM, filePath);
												if (mCloudType == 2) {
													Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
													intent.putExtra("isCloud", true);
												}else {
													Constants.leXueHost = AccountConfig.INSTANCE.schoolHost;
												}
											}
											mContext.startActivity(intent);
										}

										@Override
										public void onLoadingFailed(String imageUri, View view, Throwable failReason) {
											super.onLoadingFailed(imageUri, view, failReason);
											mLoading.dismiss();
										}
									});
								}else{
									FoxToast.showToast(mContext,R.string.download_file,Toast.LENGTH_SHORT);
								}
								return;
							}
							// obj 3 picks the education disk; otherwise the online disk opens,
							// with obj 2 setting the global Constants.leXueHost to the district
							// host and adding isCloud, and anything else setting the school host.
							if(item.obj !=null){
								mCloudType = (Integer)item.obj;
							}
							Intent intent = new Intent();
							if(mCloudType ==3){
								intent.setClass(mContext, EduDiskChooseFileActivity.class);
								intent.putExtra(Intent.EXTRA_STREAM, localPath);
							} else{
								intent.setClass(mContext, OnlineDiskChooseFileActivity.class);
								intent.putExtra(Intent.EXTRA_STREAM, localPath);
								if (mCloudType == 2) {
									Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
									intent.putExtra("isCloud", true);
								}else {
									Constants.leXueHost = AccountConfig.INSTANCE.schoolHost;
								}
							}
							mContext.startActivity(intent);
							break;
						// Mail path: the same download-and-save step for pictures without a local
						// file, then MailSendActivity gets the path as key_url; a non-null obj
						// selects the district host and adds isDistrict.
						case "2":
							Intent i_mail = new Intent(mContext, MailSendActivity.class);
							String localPath1 = chatMessageItem.getLocalPath();
							if (TextUtils.isEmpty(localPath1)) {
								dialogOperater.hide();
								if (chatMessageItem.getMessageType() == 1) {
									appContext.getBitmapManager().loadImage(chatMessageItem.getSource(), new ImageloadingListener() {
										
										@Override
										public void onLoadingStarted(String imageUri, View view) {
											super.onLoadingStarted(imageUri, view);
											if (mLoading == null) {
								        		mLoading = new LoadingWindow(mContext, mContext.getWindow().getDecorView());
								        	}
								        	mLoading.show();
										}

										@Override
										public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
											super.onLoadingComplete(imageUri, view, loadedImage);
											BitmapUtils.persistImageToSdCard(Constants.buildFilePath(), chatMessageItem.getName(), loadedImage);
											String filePath = Constants.buildFilePath()+chatMessageItem.getName();
											chatMessageItem.setLocalPath(filePath);
											XmppDbTool.getInstance(null).updateMsg(chatMessageItem, "localPath");
											mLoading.dismiss();
											Intent intent = new Intent(mContext, MailSendActivity.class);
											intent.putExtra("key_url", filePath);
											if(item.obj!=null){
												Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
												intent.putExtra("isDistrict", true);
											}else{
												Constants.leXueHost = AccountConfig.INSTANCE.schoolHost;
											}
											mContext.startActivity(intent);
										}

										@Override
										public void onLoadingFailed(String imageUri, View view, Throwable failReason) {
											super.onLoadingFailed(imageUri, view, failReason);
											mLoading.dismiss();
										}
									});
								}else{
									FoxToast.showToast(mContext,R.string.download_file,Toast.LENGTH_SHORT);
								}
								return;
							}else{
								i_mail.putExtra("key_url", localPath1);
								if(item.obj!=null){
									Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
									i_mail.putExtra("isDistrict", true);
								}else{
									Constants.leXueHost = AccountConfig.INSTANCE.schoolHost;
								}
								mContext.startActivity(i_mail);
							}
							break;
						default:
							if (mContext.getString(R.string.copy).equals(title)) {
								if (clipboardManager != null) {
									ClipData clipData;
									clipData = ClipData.newPlainText("Simple text", "" + chatMessageItem.getMessage());
									clipboardManager.setPrimaryClip(clipData);
									FoxToast.showToast(mContext, R.string.copy_finished, Toast.LENGTH_SHORT);
								}
								
							}else if (mContext.getString(R.string.view_title_tweets_relay).equals(title)) {
								if(chatMessageItem==null){
									return;
								}
								// Non-text messages are forwarded only once they have a source
								// URL; otherwise a sync hint is shown and the dialog closes.
								if(chatMessageItem.getMessageType() != 0 && chatMessageItem.getSource() == null){
									FoxToast.showToast(mContext, R.string.message_syn_tips, Toast.LENGTH_SHORT);
									break;
								}
								Intent forwardIntent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putSerializable("ForwardContent", chatMessageItem);
								forwardIntent.putExtras(bundle);
				            	forwardIntent.setClass(mContext,ForwardViewActivity.class);
								mContext.startActivity(forwardIntent);
							}else if (mContext.getString(R.string.delete).equals(title)) {
								// Removed from the list and database before refreshing; the local
								// file is deleted only for received messages, so the user's own
								// sent files stay on disk.
								mList.remove(chatMessageItem);
								XmppDbTool.getInstance(mContext).deleteOneMessage(
										chatMessageItem.getUuid(), false);
								notifyDataSetChanged();
								// 删除本地文件
								if(!StringUtils.isEmpty(chatMessageItem.getLocalPath()) && chatMessageItem.getType()==0){
									File file = new File(chatMessageItem.getLocalPath());
									if(file.exists()){
										file.delete();
									}
								}
							} else if (mContext.getString(R.string.speak_on).equals(title)) {
							 // title should be speaker or earphone	
								FleafChatView chat = (FleafChatView)mContext;
								// Switching the speaker also sets disableSwitchSpeak on the chat
								// screen: false when turned on, true when turned off.
								chat.setSpeakerphoneOn(true);
								chat.disableSwitchSpeak=false;
								
							} else if (mContext.getString(R.string.speak_off).equals(title)) {
							 // title should be speaker or earphone	
								FleafChatView chat = (FleafChatView)mContext;
								chat.setSpeakerphoneOn(false);
								chat.disableSwitchSpeak=true;
							}else if (mContext.getString(R.string.with_draw_msg).equals(title)) {
								mInputListener.onInputListener(InputAction.WITHDRAW,chatMessageItem);
							} 
							break;
						}
						// Every completed action closes the dialog; the download paths have
						// already hidden it and returned.
						dialogOperater.hide();
					}

				});
	}
	
	/**
	 * 信息点击事件（头像点击）
	 *
	 */
	private void seeProfile(final String id, final String name) {
		if (id.equals("10") || isChatRecord) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("key_user_center_id", id);
		intent.putExtra(SignatureActivity.NAME, name);
		intent.setClass(mContext, SignatureActivity.class);
		mContext.startActivity(intent);
	}

	/**
	 * 判断当前时间是否需要更新到UI上
	 * @param index 消息位置
	 */
	public boolean adjustNeedUpdateTime(int index) {
		if(index==0)
			return true;
		else {
			Date d1 = mList.get(index-1).getTranstime();
			Date d2 = mList.get(index).getTranstime();
			if(d1==null || d2==null){
				return false;
			}
			return DateUtils.adjustNeedUpdate(d1, d2);
		}
	}
	
	/**
	 * Receives row actions; most callbacks skip their work when it is null.
	 */
	private InputAcitonListener mInputListener;
	//Progresswindow
	private LoadingWindow mLoading;
	
	public void setOnInputListener(InputAcitonListener listener){
		mInputListener=listener;
	}
	
	/**
	 * Ignored while isLinkViewClick is false, which the long-press menu sets until the dialog
	 * hides. URLs pointing at teacher-errorbook/extlinkIndex with a clusterId go to
	 * DataProvider.openWrongQuestion, other URLs to UIhelper.loadDateWithUrl, and any non-URL text
	 * to the phone dialog. The click is always reported as handled.
	 */
	private LinkTextView.OnLinkClickListener linkClickListener = new LinkTextView.OnLinkClickListener() {
		
		@Override
		public boolean onLinkClick(String link) {
			if (isLinkViewClick()) {
				// 进入链接
				if (StringUtils.isUrl(link)) {
					// indexOf > 0 also rejects a link that starts with the key.
					if(link.indexOf("clusterId=")>0&&link.indexOf("teacher-errorbook/extlinkIndex")>0){
						int position=  link.indexOf("clusterId=");
						int ndInt = link.indexOf("&",position);
						if(ndInt>-1){
							// 10 is the length of "clusterId=": for
							// "...extlinkIndex?clusterId=ab12&t=1" the value is "ab12", and
							// without a later & it runs to the end.
							clusterId = link.substring(position+10, ndInt);
						}else{
							clusterId = link.substring(position+10, link.length());
						}
						DataProvider.openWrongQuestion(mContext, clusterId);
					}else{
						UIhelper.loadDateWithUrl(mContext, link, link);
					}
				} else {// 拨打tel 手机号
					// LinkHelper is created on the first phone link and reused.
					if (linkHelper == null) {
						linkHelper = new LinkHelper(mContext);
					}
					linkHelper.showTelDialog(link);
				}
			}
			return true;
		}
	};
	
	/**
	 * Load Bigger image
	 */
	private void loadBigPictures(XmppMsg msg){
		List<GalleryParam> params = new ArrayList<GalleryParam>();
		int position = 0;
		int i=0;
		for(XmppMsg message:mList){
			if(message.getMessageType() != 1
					|| SysType.WITHDRAW.getSysTypeValue().equals(message.getSysType())){
				continue;
			}
			if (msg.equals(message)) {
				position = i;
			}
			i++;
			GalleryParam param = new GalleryParam();
			param.setFilePath(message.getLocalPath());
			param.setThumbUrl(message.getThumb());
			if (message.getMessage()!=null) {
				param.setUrl(message.getSource() + "?from=pc");
			}else{
				param.setUrl(message.getSource());
			}
			param.setId(message.getUuid());
			if (message.getW()>0) {
				param.setWidth(message.getW());
				param.setHeight(message.getH());
			}
			params.add(param);
		}
		
		Intent intent = new Intent(mContext,GalleryViewActivity.class);
		intent.putExtra("galleryParams", (Serializable)params);
		intent.putExtra("defIndex", position);
		intent.putExtra("type", GalleryType.chatImages.getType());
		mContext.startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_chat_file:
		case R.id.message_body:
			if(mInputListener!=null){
				String systype = v.getTag(R.id.systype).toString();
				if(SysType.NEW_GROUP_FILE.getSysTypeValue().equals(systype)){
					mInputListener.onInputListener(InputAction.ACTION_JUMP_GROUP_FILE);
				}else if(SysType.NEW_GROUP_ALBUM.getSysTypeValue().equals(systype)){
					mInputListener.onInputListener(InputAction.ACTION_JUMP_GROUP_ALBUM,v.getTag(R.id.extra));
				}else{
					mInputListener.onInputListener(InputAction.ACTION_JUMP_GROUP_NOTICE);
				}
				
			}
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * Parsers for the extras JSON of group announcements, each mapping it to its extra class
	 * through the inherited gson field.
	 */
	private AlbumExtraBuilder albumBuilder = new AlbumExtraBuilder();
	private FileExtraBuilder fileBuilder = new FileExtraBuilder();
	private NoticeExtraBuilder noticeBuilder = new NoticeExtraBuilder();
	
	public static class AlbumExtraBuilder extends JsonBuilder<GroupAlbumExtra> {
		@Override
		public GroupAlbumExtra build(String json) {
			return gson.fromJson(json, GroupAlbumExtra.class);
		}
	}
	
	public static class FileExtraBuilder extends JsonBuilder<GroupFileExtra> {
		@Override
		public GroupFileExtra build(String json) {
			return gson.fromJson(json, GroupFileExtra.class);
		}
	}
	
	public static class NoticeExtraBuilder extends JsonBuilder<GroupNoticeExtra> {
		@Override
		public GroupNoticeExtra build(String json) {
			return gson.fromJson(json, GroupNoticeExtra.class);
		}
	}
	
	/**
	 * Span for the re-edit link on the user's own withdrawn text: the URL is the visible label,
	 * text holds the message extras, and a click sends them to the listener as ACTION_EDIT.
	 */
	private class ReEditUrl extends URLSpan{
		
		private String text;
		
		private ReEditUrl(String url,String text){
			super(url);
			this.text = text;
		}
		
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// Drawn green without an underline instead of the default link look.
			ds.setColor(mContext.getResources().getColor(R.color.green));
			ds.setUnderlineText(false);
		}
		
		@Override
		public void onClick(View widget) {
			mInputListener.onInputListener(InputAction.ACTION_EDIT,text);
		}
	}
}
