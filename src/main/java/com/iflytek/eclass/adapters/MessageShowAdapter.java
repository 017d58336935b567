/*
 * Supplies the list rows for FeedModel items. Each row shows the owner's role image, name and
 * middle-size avatar, plus the HTML content, the send time and a new-comment marker. Tapping the
 * avatar or the name opens FeedPublishedView for the owner. Rows are reused through a holder kept
 * in the view's tag. Every owner-dependent value falls back to an empty string, a null URL or a
 * no-op click when getOwner() returns null.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;

import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DateUtil;
import com.iflytek.eclass.views.FeedPublishedView;
import com.iflytek.utilities.superEdit.SpanTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MessageShowAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied. Count, items and bindings all read this same list.
	 */
	private ArrayList<FeedModel> messageInfos;
	private LayoutInflater inflater;
	private EClassApplication app;

	public MessageShowAdapter(Context context,
			ArrayList<FeedModel> messageInfos) {
		this.context = context;
		this.messageInfos = messageInfos;
		this.inflater = LayoutInflater.from(context);
		// The cast gives access to the app-wide round-rect avatar options used for every avatar in
		// this list.
		app = (EClassApplication) context.getApplicationContext();
	}

	public int getCount() {
		return messageInfos.size();
	}

	public Object getItem(int position) {
		return messageInfos.get(position);
	}

	public long getItemId(int position) {
		// Ids are positions, so they shift when entries are inserted or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder holder = null;
		// Inflation and view lookup happen only for a fresh row. Recycled rows reuse the holder
		// stored with setTag.
		if (convertView == null) {
			holder = new MyViewHolder();
			convertView = inflater.inflate(R.layout.group_message_show_item,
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
			holder.imgRole = (ImageView) convertView
					.findViewById(R.id.role_img);
			convertView.setTag(holder);
		} else {
			holder = (MyViewHolder) convertView.getTag();
		}

		final FeedModel message = (FeedModel) getItem(position);
		// Without an owner, the role image is set from an empty role name. UIhelper.setRoleImage
		// is therefore always called, and a recycled row does not keep the previous owner's role.
		if(message.getOwner() != null) {
			UIhelper.setRoleImage(holder.imgRole, message.getOwner().getRoleName());
		} else {
			UIhelper.setRoleImage(holder.imgRole, "");
		}

		if (message != null) {
			// The creation time is converted with Long.valueOf before DateUtil.timeShow formats
			// it.
			holder.send_time
			.setText(DateUtil.timeShow(Long.valueOf(message.getCreateTime())));
			// The content is parsed as HTML. Html.fromHtml turns its tags into spans, which are
			// passed to the view as a Spanned.
			holder.message_info_tv.setHtmlText(Html.fromHtml(message
					.getContent()));
			// With no owner, the name shows as empty text.
			holder.user_name_tv.setText(message.getOwner() != null
					? message.getOwner().getUserName() : "");
			// With no owner, the URL is null, and the loader shows whatever the avatar options
			// define for an empty URI.
			ImageLoader.getInstance().displayImage(
					message.getOwner() != null
							? message.getOwner().getAvatar().getMiddle() : null,
					holder.user_avatar, app.getOptionsForRoundRectAvatar());
			// Both branches set the marker's visibility, because a recycled row may still show the
			// marker from its previous item.
			if (message.isHasNewComment()) {
				holder.newCommentShow.setVisibility(View.VISIBLE);
			} else {
				holder.newCommentShow.setVisibility(View.GONE);
			}
		}

		// The listeners are reattached on every bind, so they act on the current item, captured as
		// final.
		holder.user_avatar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// A click does nothing when the item has no owner, because there is no user id to
				// pass.
				if (message.getOwner() == null)
					return;
				Intent intent = new Intent();
				intent.setClass(context, FeedPublishedView.class);
				// The owner's user id is passed under "user_id", the same key the score list uses.
				intent.putExtra("user_id", message.getOwner().getUserId());
				context.startActivity(intent);
			}
		});
		holder.user_name_tv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (message.getOwner() == null)
					return;
				Intent intent = new Intent();
				intent.setClass(context, FeedPublishedView.class);
				intent.putExtra("user_id", message.getOwner().getUserId());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views, including the role image, so each bind skips findViewById.
	 */
	private class MyViewHolder {
		public ImageView user_avatar;
		public TextView user_name_tv;
		public SpanTextView message_info_tv;
		public LinearLayout message_layout;
		public ImageView newCommentShow;
		public ImageView imgRole;
		public TextView send_time;
	}
}
