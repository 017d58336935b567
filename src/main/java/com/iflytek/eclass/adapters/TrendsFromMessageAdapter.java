/*
 * Backs a message list whose first rows are fixed reminder entries with unread badges, followed by
 * one row per MessageModel. Positions split at the entry count: below it, a row shows an entry
 * title and its counter from the public unread fields; above it, a row shows the feed owner, the
 * content and a badge for new comments. The entry set depends on the current user's role, which
 * getCount, getItem and getView each read again, so they all use the same split.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.models.MessageModel;
import com.iflytek.eclass.mvc.EClassApplication;

import java.util.List;

/**
 * 消息页列表：先是各类提醒入口（带未读数），后面是与我相关的动态。教师只有“评论”“赞”两个入口；
 * 其他角色依次为课堂表现、作业、成绩、截止提醒、评论、赞。
 */
public class TrendsFromMessageAdapter extends BaseAdapter {

	private static final String[] ENTRIES_ALL = {"课堂表现", "作业", "成绩", "截止提醒", "评论", "赞"};
	private static final String[] ENTRIES_TEACHER = {"评论", "赞"};

	/**
	 * Set directly from outside; the badges change only after notifyDataSetChanged is called.
	 */
	public int unreadComment;
	public int unreadLike;
	public int unreadDeadline;
	public int unreadTask;
	public int unreadScore;
	public int unreadShow;

	private final Context mContext;
	private final List<MessageModel> mMessages;

	public TrendsFromMessageAdapter(Context context, List<MessageModel> messages) {
		mContext = context;
		mMessages = messages;
	}

	private boolean isTeacher() {
		// The role is read from the application's current user on each call, so a role change
		// shows the next time the list asks.
		String role = EClassApplication.getApplication().getCurrentUser().getRoleName();
		return "teacher".equals(role);
	}

	private String[] entries() {
		return isTeacher() ? ENTRIES_TEACHER : ENTRIES_ALL;
	}

	/**
	 * Maps an entry title to its counter. The only title in either array not matched here is the
	 * like entry, which falls through to unreadLike.
	 */
	private int unreadOf(String entry) {
		if ("课堂表现".equals(entry)) {
			return unreadShow;
		} else if ("作业".equals(entry)) {
			return unreadTask;
		} else if ("成绩".equals(entry)) {
			return unreadScore;
		} else if ("截止提醒".equals(entry)) {
			return unreadDeadline;
		} else if ("评论".equals(entry)) {
			return unreadComment;
		}
		return unreadLike;
	}

	@Override
	public int getCount() {
		// Example: a teacher with 3 messages gets 2 + 3 = 5 rows; any other role gets 6 + 3 = 9.
		return entries().length + mMessages.size();
	}

	@Override
	public Object getItem(int position) {
		int headers = entries().length;
		// Returns a String for entry rows and a MessageModel for the rest. Example: for a teacher,
		// position 2 is the first message.
		return position < headers ? entries()[position] : mMessages.get(position - headers);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are built in code once and reused through the tag. Both row kinds share one layout,
		// so every view is set again on each bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = createRow(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String[] entries = entries();
		if (position < entries.length) {
			holder.title.setText(entries[position]);
			// Entry rows hide the content line, and the badge shows only for a positive count.
			holder.content.setVisibility(View.GONE);
			int unread = unreadOf(entries[position]);
			holder.badge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
			holder.badge.setText(String.valueOf(unread));
		} else {
			// A missing feed or owner shows empty text instead of failing.
			FeedModel feed = mMessages.get(position - entries.length).getFeedModel();
			holder.title.setText(feed == null || feed.getOwner() == null ? "" : feed.getOwner().getUserName());
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(feed == null ? "" : feed.getContent());
			boolean hasNew = feed != null && feed.isHasNewComment();
			holder.badge.setVisibility(hasNew ? View.VISIBLE : View.GONE);
			holder.badge.setText("新");
		}
		return convertView;
	}

	private View createRow(ViewHolder holder) {
		// 12dp converted to pixels for the row padding; the badge uses half of it on each side.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				mContext.getResources().getDisplayMetrics());
		LinearLayout row = new LinearLayout(mContext);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(padding, padding, padding, padding);
		LinearLayout texts = new LinearLayout(mContext);
		texts.setOrientation(LinearLayout.VERTICAL);
		holder.title = new TextView(mContext);
		holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		holder.title.setTextColor(Color.BLACK);
		holder.content = new TextView(mContext);
		holder.content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		holder.content.setMaxLines(2);
		texts.addView(holder.title);
		texts.addView(holder.content);
		// A zero width with weight 1 lets the text column take all the space the badge leaves.
		row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		holder.badge = new TextView(mContext);
		holder.badge.setTextColor(Color.WHITE);
		holder.badge.setBackgroundColor(Color.RED);
		holder.badge.setPadding(padding / 2, 0, padding / 2, 0);
		row.addView(holder.badge);
		return row;
	}

	private static class ViewHolder {
		TextView title;
		TextView content;
		TextView badge;
	}
}
