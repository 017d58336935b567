/*
 * Binds MessageLikeModel items to rows of the group_message_like_item layout for an Android list.
 * getView reuses a row through its ViewHolder tag and fills the role icon, avatar, name and time
 * from the item's operation info and its user. It hands the feed info to the row's MessageInfoView
 * to render. Missing operation info or user blanks those fields, and tapping the avatar or name
 * then does nothing; otherwise it opens FeedPublishedView for that user's id.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;

import com.iflytek.eclass.models.MessageLikeModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DateUtil;
import com.iflytek.eclass.views.FeedPublishedView;
import com.iflytek.eclass.views.commenviews.MessageInfoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MessageLikeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<MessageLikeModel> messageList;
	private EClassApplication app;
	
	public MessageLikeAdapter(Context context, List<MessageLikeModel> messageList) {
		this.context = context;
		this.messageList = messageList;
		inflater = LayoutInflater.from(context);
		// The cast requires the application to be an EClassApplication; app supplies the avatar
		// display options.
		app = (EClassApplication)context.getApplicationContext();
	}

	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MessageLikeModel message = messageList.get(position);
		ViewHolder holder = null;
		View v = convertView;
		// Only a fresh row is inflated and searched; a recycled convertView returns its ViewHolder
		// through getTag.
		if(convertView == null) {
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.group_message_like_item, null);
			holder.userAvatarView = (ImageView)v.findViewById(R.id.user_avatar);
			holder.userNameView = (TextView)v.findViewById(R.id.user_name);
			holder.replyTimeView = (TextView)v.findViewById(R.id.reply_time);
			holder.messageInfoView = (MessageInfoView)v.findViewById(R.id.message_info_layout);
			holder.imgRole = (ImageView)v.findViewById(R.id.role_img);
			v.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// Both operation info and its user must be present for a role name; otherwise the helper
		// is called with null, so the icon is set on every bind.
		if(message.getOperationInfo() != null && message.getOperationInfo().getUser() != null){
			UIhelper.setRoleImage(holder.imgRole, message.getOperationInfo().getUser().getRoleName());
		}else{
			UIhelper.setRoleImage(holder.imgRole, null);
		}
		
		
		// The avatar is loaded only when every link down to the middle-size URL is present.
		// Otherwise the image view is cleared so a recycled row shows no earlier avatar.
		if(message.getOperationInfo() != null && message.getOperationInfo().getUser() != null 
				&& message.getOperationInfo().getUser().getAvatar() != null 
				&& message.getOperationInfo().getUser().getAvatar().getMiddle() != null) {
			ImageLoader.getInstance().displayImage(message.getOperationInfo().getUser().getAvatar().getMiddle(), holder.userAvatarView, app.getOptionsForRoundRectAvatar());
		} else {
			ImageLoader.getInstance().displayImage(null, holder.userAvatarView, app.getOptionsForRoundRectAvatar());
		}
		// Name and time are left empty when operation info or its user is missing.
		if(message.getOperationInfo() != null && message.getOperationInfo().getUser() != null) {
			holder.userNameView.setText(message.getOperationInfo().getUser().getUserName());
		} else {
			holder.userNameView.setText("");
		}
		// The time needs only operation info, not its user, so a row can show a time next to an
		// empty name.
		if(message.getOperationInfo() != null) {
			holder.replyTimeView.setText(DateUtil.timeShow(message.getOperationInfo().getOperationTime()));
		} else {
			holder.replyTimeView.setText("");
		}
		// Called on every bind so a recycled row's MessageInfoView is refilled from this item's
		// feed info; what it shows is decided by initdata.
		holder.messageInfoView.initdata(context,message.getFeedInfo());

		// Each bind replaces the listener; the guard repeats the display checks, so a row with no
		// user starts nothing.
		holder.userAvatarView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(message.getOperationInfo() == null || message.getOperationInfo().getUser() == null) return;
				Intent intent = new Intent();
				intent.setClass(context, FeedPublishedView.class);
				intent.putExtra("user_id", message.getOperationInfo().getUser().getUserId());
				context.startActivity(intent);
			}
		});
		
		holder.userNameView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(message.getOperationInfo() == null || message.getOperationInfo().getUser() == null) return;
				Intent intent = new Intent();
				intent.setClass(context, FeedPublishedView.class);
				intent.putExtra("user_id", message.getOperationInfo().getUser().getUserId());
				context.startActivity(intent);
			}
		});
		
		return v;
	}
	
	/**
	 * Child views of one inflated row, kept as its tag so a recycled row skips findViewById.
	 */
	public class ViewHolder {
		public ImageView userAvatarView;
		public TextView userNameView;
		public TextView replyTimeView;
		public MessageInfoView messageInfoView;
		public ImageView imgRole;
	}

}
