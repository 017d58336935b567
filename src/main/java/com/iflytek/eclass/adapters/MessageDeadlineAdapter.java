/*
 * Binds a list of FeedModel items to rows of the group_message_deadline_item layout for an Android
 * list. getView inflates a row once and caches its child views in a ViewHolder stored as the view
 * tag. On every call it refills the role icon, avatar, name, deadline label, content text and
 * attachment preview from the item at that position. Rows are recycled, so each field is
 * overwritten or reset on each bind and no value from an earlier item survives. Tapping the avatar
 * or name opens FeedPublishedView for the item owner's user id.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;

import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DateUtil;
import com.iflytek.eclass.views.FeedPublishedView;
import com.iflytek.utilities.superEdit.SpanTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.List;

public class MessageDeadlineAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference as passed in; getCount, getItem and getView all read it, so after changing
	 * the list the caller must call notifyDataSetChanged for the view to follow.
	 */
	private List<FeedModel> messageList;
	private EClassApplication app;
	
	public MessageDeadlineAdapter(Context context, List<FeedModel> messageList) {
		this.context = context;
		this.messageList = messageList;
		inflater = LayoutInflater.from(context);
		// The cast requires the application object to be an EClassApplication, otherwise
		// construction throws ClassCastException; app supplies the round avatar display options.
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
		// The position doubles as the id, so ids are not stable when items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FeedModel message = messageList.get(position);
		ViewHolder holder = null;
		View v = convertView;
		// Inflation and the findViewById lookups run only for a fresh row; a recycled convertView
		// brings its ViewHolder back through getTag.
		if(convertView == null) {
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.group_message_deadline_item, null);
			holder.userAvatarView = (ImageView)v.findViewById(R.id.user_avatar);
			holder.userNameView = (TextView)v.findViewById(R.id.user_name);
			holder.deadLine = (TextView)v.findViewById(R.id.deadline);
			holder.content = (SpanTextView) v.findViewById(R.id.user_content);
			holder.attachPic = (ImageView)v.findViewById(R.id.task_pic);
			holder.imgRole = (ImageView)v.findViewById(R.id.role_img);
			holder.attachBeyond = (ImageView)v.findViewById(R.id.attach_beyond);
			v.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// A missing owner still calls the helper, with a null role name, instead of skipping the
		// call, so the role icon is set on every bind.
		if(message.getOwner()!=null){
			UIhelper.setRoleImage(holder.imgRole, message.getOwner().getRoleName());
		}else{
			UIhelper.setRoleImage(holder.imgRole, null);
		}
		// The avatar is loaded only when a middle-size URL exists. Otherwise the image view is
		// reset to the empty image.
		if(message.getOwner() != null && message.getOwner().getAvatar() != null && message.getOwner().getAvatar().getMiddle() != null) {
			ImageLoader.getInstance().displayImage(message.getOwner().getAvatar().getMiddle(), holder.userAvatarView, app.getOptionsForRoundRectAvatar());
		} else {
			ImageLoader.getInstance().displayImage(null, holder.userAvatarView, app.getOptionsForRoundRectAvatar());
		}
		// An empty string rather than no call, so a recycled row never keeps the previous owner's
		// name.
		holder.userNameView.setText(message.getOwner() != null ? message.getOwner().getUserName() : "");
		// If the deadline cannot be parsed, the error is logged and the label is cleared.
		try {
			holder.deadLine.setText("截止时间: "+DateUtil.deadLineShow(message.getDeadline()));
		} catch (ParseException e) {
			e.printStackTrace();
			holder.deadLine.setText("");
		}
		// Cleared first because the branches below set text only when content is present or
		// typeExt is non-zero; without this a recycled row would keep the previous item's text.
		holder.content.setText("",BufferType.SPANNABLE);
		if(message.getContent() != null || message.getTypeExt() != 0) {
			// For typeExt 1 or 2 the homework title is wrapped in # marks before the content:
			// title "Essay" with content "p.12" gives "#Essay#p.12", and a null content gives
			// "#Essay#".
			if(message.getTypeExt() == 1 || message.getTypeExt() == 2){
				if(message.getHomeworkAssign().getTitle() != null){
					holder.content.setText("#"+message.getHomeworkAssign().getTitle() + "#" + (message.getContent() != null ? message.getContent() : ""),BufferType.SPANNABLE);
				}else{
					holder.content.setText(message.getContent(),BufferType.SPANNABLE);
				}
			}else{
				holder.content.setText(message.getContent(),BufferType.SPANNABLE);
			}
			
		}
		
		// Every path below sets both attachPic and attachBeyond, so a recycled row keeps no
		// earlier preview or badge; a null or empty list gets the deadline default drawable.
		if(message.getAttachments() != null){
			if(message.getAttachments().size()>0){
				// Exactly two attachments with at least one of type 1 show the audio badge, and
				// the thumbnail comes from index 0 unless index 0 is type 1: types [1, 0] load
				// index 1's thumb, [0, 1] load index 0's, and [1, 1] load index 1's.
				if(message.getAttachments().size() == 2 && (message.getAttachments().get(0).getAttachType() == 1 || message.getAttachments().get(1).getAttachType() == 1)){
					Drawable b = null;
					b = EClassApplication.getApplication().getResources().getDrawable(R.drawable.message_news_btn_audio);
					holder.attachBeyond.setVisibility(View.VISIBLE);
					holder.attachBeyond.setImageDrawable(b);
					if(message.getAttachments().get(0).getAttachType() != 1){
						ImageLoader.getInstance().displayImage(message.getAttachments().get(0).getThumbUrl(), holder.attachPic, EClassApplication.getApplication().getOptionsForThumb());
					}else{
						ImageLoader.getInstance().displayImage(message.getAttachments().get(1).getThumbUrl(), holder.attachPic, EClassApplication.getApplication().getOptionsForThumb());
					}
				}else{
					// Otherwise only the first attachment decides the preview, whatever the list
					// length.
					if(message.getAttachments().get(0).getAttachType() == 0){
						ImageLoader.getInstance().displayImage(message.getAttachments().get(0).getThumbUrl(), holder.attachPic, EClassApplication.getApplication().getOptionsForThumb());
						holder.attachBeyond.setVisibility(View.GONE);
					}else if(message.getAttachments().get(0).getAttachType() == 1){
						Drawable b = null;
						b = EClassApplication.getApplication().getResources().getDrawable(R.drawable.message_news_btn_audio);
						holder.attachBeyond.setVisibility(View.VISIBLE);
						holder.attachBeyond.setImageDrawable(b);
						// Type 1 alone has no thumbnail here, so the picture is cleared and only
						// the badge shows.
						holder.attachPic.setImageDrawable(null);
					}else if (message.getAttachments().get(0).getAttachType() == 2){ //视频
						ImageLoader.getInstance().displayImage(message.getAttachments().get(0).getThumbUrl(), holder.attachPic, EClassApplication.getApplication().getOptionsForThumb());
						Drawable b = EClassApplication.getApplication().getResources().getDrawable(R.drawable.message_news_btn_vedio);
						holder.attachBeyond.setVisibility(View.VISIBLE);
						holder.attachBeyond.setImageDrawable(b);
					}else if(message.getAttachments().get(0).getAttachType() == 4 || message.getAttachments().get(0).getAttachType() == 5 || message.getAttachments().get(0).getAttachType() == 6){
						holder.attachBeyond.setVisibility(View.GONE);
						Drawable b =null;
						if(message.getAttachments().get(0).getAttachType() == 4){
							 b = context.getResources().getDrawable(R.drawable.office_ico_ppt_s);
						}else if(message.getAttachments().get(0).getAttachType() == 5){
							 b = context.getResources().getDrawable(R.drawable.office_ico_word_s);
						}else {
							 b = context.getResources().getDrawable(R.drawable.office_ico_icw_s);
						}
						holder.attachPic.setImageDrawable(b);
					}else{
						Drawable b = EClassApplication.getApplication().getResources().getDrawable(R.drawable.message_news_pic_deadline_default);
						holder.attachPic.setImageDrawable(b);
						holder.attachBeyond.setVisibility(View.GONE);
					}
				}
			}else{
				Drawable b = EClassApplication.getApplication().getResources().getDrawable(R.drawable.message_news_pic_deadline_default);
				holder.attachPic.setImageDrawable(b);
				holder.attachBeyond.setVisibility(View.GONE);
			}
		}else{
			Drawable b = EClassApplication.getApplication().getResources().getDrawable(R.drawable.message_news_pic_deadline_default);
			holder.attachPic.setImageDrawable(b);
			holder.attachBeyond.setVisibility(View.GONE);
		}
		
		// A new listener replaces the previous one on every bind and captures this position's
		// final message, so a recycled row opens the current item's owner.
		holder.userAvatarView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, FeedPublishedView.class);
				// Owner is checked at click time; when it is null nothing is started.
				if(message.getOwner() == null) return;
				intent.putExtra("user_id", message.getOwner().getUserId());
				context.startActivity(intent);
			}
		});
		
		holder.userNameView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, FeedPublishedView.class);
				if(message.getOwner() == null) return;
				intent.putExtra("user_id", message.getOwner().getUserId());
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
		public TextView deadLine;
		public SpanTextView content;
		public ImageView attachPic;//附件缩略图
		public ImageView imgRole;
		public ImageView attachBeyond;
	}

}
