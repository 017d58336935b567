/*
 * Supplies the list rows for MessageScoreModel entries, each showing the sender's avatar, name,
 * content and formatted creation time. Tapping the avatar or the name opens FeedPublishedView for
 * that entry's user id. A row's layout is inflated once, and its child views are cached in a
 * holder stored as the view's tag. Later calls to getView only rebind data into those cached
 * views.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.models.MessageScoreModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DateUtil;
import com.iflytek.eclass.views.FeedPublishedView;
import com.iflytek.utilities.superEdit.SpanTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MessageScoreAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied. getCount, getItem and getView all index this same list, so
	 * edits the caller makes to it show up in the rows.
	 */
	private ArrayList<MessageScoreModel> messageInfos;
	private LayoutInflater inflater;
	private EClassApplication app;

	public MessageScoreAdapter(Context context,
			ArrayList<MessageScoreModel> messageInfos) {
		this.context = context;
		this.messageInfos = messageInfos;
		this.inflater = LayoutInflater.from(context);
		// Casting the application context to EClassApplication gives access to the shared avatar
		// display options. The cast throws ClassCastException if the app runs under a different
		// Application class.
		app = (EClassApplication) context.getApplicationContext();
	}

	public int getCount() {
		return messageInfos.size();
	}

	public Object getItem(int position) {
		return messageInfos.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when entries are inserted or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder holder = null;
		// A null convertView means there is no recycled row. The layout is inflated and its views
		// are looked up once. A recycled row instead reads back the holder that setTag stored.
		if (convertView == null) {
			holder = new MyViewHolder();
			convertView = inflater.inflate(R.layout.group_message_score_item,
					null);

			holder.user_avatar = (ImageView) convertView
					.findViewById(R.id.user_avatar);
			holder.user_name_tv = (TextView) convertView
					.findViewById(R.id.message_name);
			holder.message_info_tv = (SpanTextView) convertView
					.findViewById(R.id.comment_content);
			holder.message_layout = (LinearLayout) convertView
					.findViewById(R.id.message_layout);

			holder.newCommentShow = (ImageView) convertView
					.findViewById(R.id.new_commend);
			
			holder.send_time = (TextView) convertView
					.findViewById(R.id.send_time);
			convertView.setTag(holder);
		} else {
			holder = (MyViewHolder) convertView.getTag();
		}
		final MessageScoreModel message = (MessageScoreModel) getItem(position);
		// Text and avatar are bound only for a non-null entry. Otherwise the recycled row keeps
		// the values from its previous entry.
		if (message != null) {
			holder.send_time.setText(DateUtil.timeShow(message.getCreateTime()));
			// BufferType.SPANNABLE makes the view keep the text as a Spannable, so spans can be
			// attached to it after it is set.
			holder.message_info_tv.setText(message.getContent(),
					TextView.BufferType.SPANNABLE);
			holder.user_name_tv.setText(message.getUserName());
			ImageLoader.getInstance().displayImage(
					message.getAvatar(), holder.user_avatar,
					app.getOptionsForRoundRectAvatar());
		}
		// This list never shows the new-comment marker, so the marker is hidden on every bind.
		holder.newCommentShow.setVisibility(View.GONE);
		// The listeners are replaced on every bind. A recycled row therefore opens the user of the
		// entry it now shows, captured through the final local message.
		holder.user_avatar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, FeedPublishedView.class);
				// The target screen receives the entry's user id under the "user_id" key.
				intent.putExtra("user_id", message.getUserId());
				context.startActivity(intent);
			}
		});
		holder.user_name_tv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, FeedPublishedView.class);
				intent.putExtra("user_id", message.getUserId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches each row's child views so findViewById runs only when a row is first inflated.
	 */
	private class MyViewHolder {
		public ImageView user_avatar;
		public TextView user_name_tv;
		public SpanTextView message_info_tv;
		public LinearLayout message_layout;
		public TextView send_time;
		public ImageView newCommentShow;
	}
}
