/*
 * Binds MessageHomeworkModel items to rows of the group_message_homework_item layout for an
 * Android list. getView reuses recycled rows through a ViewHolder tag, then fills the teacher
 * avatar and name, the current user's name, the appraise time and level, the homework title with
 * its answer, and an attachment preview. Each field is set or cleared on each bind so recycled
 * rows show only the current item, with the level label as the one case that can be left unset.
 * Tapping the teacher's avatar or name opens FeedPublishedView for the teacher's uid, and tapping
 * the user name opens it for the current user's id.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.models.MessageHomeworkModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DateUtil;
import com.iflytek.eclass.views.FeedPublishedView;
import com.iflytek.utilities.superEdit.SpanTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MessageHomeworkAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<MessageHomeworkModel> messageList;
	private EClassApplication app;
	
	public MessageHomeworkAdapter(Context context, List<MessageHomeworkModel> messageList) {
		this.context = context;
		this.messageList = messageList;
		inflater = LayoutInflater.from(context);
		// The cast requires the application to be an EClassApplication; app supplies the image
		// options and the current user.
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
		final MessageHomeworkModel message = messageList.get(position);
		ViewHolder holder = null;
		View v = convertView;
		// Views are looked up only when a row is first inflated; recycled rows reuse the
		// ViewHolder from the tag.
		if(convertView == null) {
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.group_message_homework_item, null);
			holder.teacherAvatarView = (ImageView)v.findViewById(R.id.teacher_avater);
			holder.userNameView = (TextView)v.findViewById(R.id.user_name);
			holder.appraiseTime = (TextView)v.findViewById(R.id.appraise_time);
			holder.teacherNameView = (TextView)v.findViewById(R.id.teacher_name);
			holder.taskContent = (SpanTextView)v.findViewById(R.id.user_content);
			holder.taskLevel = (TextView)v.findViewById(R.id.task_level);
			holder.attachPic = (ImageView)v.findViewById(R.id.task_pic);
			holder.attachBeyond = (ImageView)v.findViewById(R.id.attach_beyond);
			v.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// The teacher avatar is a plain URL string; a missing teacher or URL passes null so the
		// loader replaces any picture left on the recycled view.
		if(message.getTeacher() != null) {
			if(message.getTeacher().getAvatar() != null)
				ImageLoader.getInstance().displayImage(message.getTeacher().getAvatar(), holder.teacherAvatarView, app.getOptionsForRoundRectAvatar());
			else
				ImageLoader.getInstance().displayImage(null, holder.teacherAvatarView, app.getOptionsForRoundRectAvatar());
		} else {
			ImageLoader.getInstance().displayImage(null, holder.teacherAvatarView, app.getOptionsForRoundRectAvatar());
		}
		if(message.getTeacher() != null) {
			holder.teacherNameView.setText(message.getTeacher().getUserName());
		} else {
			holder.teacherNameView.setText("");
		}
		// Every row shows the same name, the current user's, with a colon appended, e.g. "Amy:".
		if(app != null) {
			holder.userNameView.setText(app.getCurrentUser().getUserName()+":");
		}
		
		// A null appraise time leaves the label empty rather than stale.
		if(message.getAppraiseTime()!=null)
			holder.appraiseTime.setText(DateUtil.timeShow(message.getAppraiseTime()));
		else
			holder.appraiseTime.setText("");
		
		// Levels 0 and 1 share task_CH, and 2, 3 and 4 map to task_ZH, task_L and task_Y; any
		// other value sets nothing, so taskLevel keeps whatever text the row already had.
		switch(message.getAppraise()) {
		case 0:
		case 1:
			holder.taskLevel.setText(context.getResources().getText(R.string.task_CH)); //差
			break;
		case 2:
			holder.taskLevel.setText(context.getResources().getText(R.string.task_ZH)); //中
			break;
		case 3:
			holder.taskLevel.setText(context.getResources().getText(R.string.task_L)); // 良
			break;
		case 4:
			holder.taskLevel.setText(context.getResources().getText(R.string.task_Y)); // 优
			break;
		}
		// TextUtils.isEmpty treats null and "" alike: title "Reading" with answer "done" gives
		// "#Reading#done", and with no answer "#Reading#".
		if(!TextUtils.isEmpty(message.getAnswerContent())) {
			holder.taskContent.setText("#"+ message.getHomeworkTitle() +"#" + message.getAnswerContent(),BufferType.SPANNABLE);
		} else {
			holder.taskContent.setText("#"+ message.getHomeworkTitle() +"#",BufferType.SPANNABLE);
		}
		// Same preview rules as the deadline adapter but read through getType and with the
		// homework default drawable; every path sets both attachPic and attachBeyond.
		if(message.getAttachList() != null){
			if(message.getAttachList().size()>0){
				// With exactly two attachments and a type 1 among them, the badge is shown and the
				// thumbnail comes from index 0 unless index 0 is type 1, in which case index 1 is
				// used.
				if(message.getAttachList().size() == 2 && (message.getAttachList().get(0).getType() ==1 || message.getAttachList().get(1).getType() == 1)){
					Drawable b = null;
					b = EClassApplication.getApplication().getResources().getDrawable(R.drawable.message_news_btn_audio);
					holder.attachBeyond.setVisibility(View.VISIBLE);
					holder.attachBeyond.setImageDrawable(b);
					if(message.getAttachList().get(0).getType() != 1){
						ImageLoader.getInstance().displayImage(message.getAttachList().get(0).getThumbUrl(), holder.attachPic, EClassApplication.getApplication().getOptionsForThumb());
					}else{
						ImageLoader.getInstance().displayImage(message.getAttachList().get(1).getThumbUrl(), holder.attachPic, EClassApplication.getApplication().getOptionsForThumb());
					}
				}else{
					// Otherwise only the first attachment is inspected, whatever the list length.
					if(message.getAttachList().get(0).getType() == 0){
						ImageLoader.getInstance().displayImage(message.getAttachList().get(0).getThumbUrl(), holder.attachPic, EClassApplication.getApplication().getOptionsForThumb());
						holder.attachBeyond.setVisibility(View.GONE);
					}else if(message.getAttachList().get(0).getType() == 1){
						Drawable b = null;
						b = EClassApplication.getApplication().getResources().getDrawable(R.drawable.message_news_btn_audio);
						holder.attachBeyond.setVisibility(View.VISIBLE);
						holder.attachBeyond.setImageDrawable(b);
						holder.attachPic.setImageDrawable(null);
					}else if(message.getAttachList().get(0).getType() == 2){
						ImageLoader.getInstance().displayImage(message.getAttachList().get(0).getThumbUrl(), holder.attachPic, EClassApplication.getApplication().getOptionsForThumb());
						Drawable b = EClassApplication.getApplication().getResources().getDrawable(R.drawable.message_news_btn_vedio);
						holder.attachBeyond.setVisibility(View.VISIBLE);
						holder.attachBeyond.setImageDrawable(b);
					}else{
						Drawable b = EClassApplication.getApplication().getResources().getDrawable(R.drawable.message_news_pic_homework_default);
						holder.attachPic.setImageDrawable(b);
						holder.attachBeyond.setVisibility(View.GONE);
					}
				}
			}else{
				Drawable b = EClassApplication.getApplication().getResources().getDrawable(R.drawable.message_news_pic_homework_default);
				holder.attachPic.setImageDrawable(b);
				holder.attachBeyond.setVisibility(View.GONE);
			}
		}else{
			Drawable b = EClassApplication.getApplication().getResources().getDrawable(R.drawable.message_news_pic_homework_default);
			holder.attachPic.setImageDrawable(b);
			holder.attachBeyond.setVisibility(View.GONE);
		}
		
		// Listeners are replaced on each bind and capture this row's message; a null teacher makes
		// the click do nothing.
		holder.teacherAvatarView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(message.getTeacher() == null) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(context, FeedPublishedView.class);
				// The teacher is identified by getUid here, while the current user's listener
				// below sends getUserId.
				intent.putExtra("user_id", message.getTeacher().getUid());
				context.startActivity(intent);
			}
		});
		
		holder.teacherNameView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(message.getTeacher() == null) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(context, FeedPublishedView.class);
				intent.putExtra("user_id", message.getTeacher().getUid());
				context.startActivity(intent);
			}
		});
		
		// The user name opens the current user's page, reading the user from app at click time
		// rather than at bind time.
		holder.userNameView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(context, FeedPublishedView.class);
				intent.putExtra("user_id", app.getCurrentUser().getUserId());
				context.startActivity(intent);
			}
		});
		
		return v;
	}
	
	/**
	 * Child views of one inflated row, kept as its tag so a recycled row skips findViewById.
	 */
	public class ViewHolder {
		public ImageView teacherAvatarView;
		public TextView userNameView;
		public TextView appraiseTime;
		public TextView teacherNameView;
		public SpanTextView taskContent;
		public TextView taskLevel;
		public ImageView attachPic;
		public ImageView attachBeyond;
	}

}
