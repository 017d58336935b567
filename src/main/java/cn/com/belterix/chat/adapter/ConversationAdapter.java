/*
 * Binds conversation rows for the message list. setList first marks each XmppMsg as pinned or not
 * from the pin set held by AppContext, then hands the list to the base adapter. getView reuses row
 * views through a ViewHolder and picks the avatar by conversation kind: group, messageType 99, or
 * single contact. Every visual property is reset on each bind because recycled rows keep whatever
 * the previous item set.
 */
package cn.com.belterix.chat.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.util.DateUtils;

import java.util.List;
import java.util.Set;

import com.tools.ImageSpanUtils;
import com.utils.BitmapManager;

/**
 * 消息页的会话列表：每个会话显示头像、名称、最后一条消息、时间和未读数，置顶会话底色不同。
 */
public class ConversationAdapter extends ArrayListAdapter<XmppMsg> {

	/**
	 * Shared loader taken from AppContext once in the constructor; all avatar and icon loading in
	 * this adapter goes through it.
	 */
	private BitmapManager bitmapManager;
	private ImageSpanUtils imageSpanUtils;
	private ChatUtils chatUtils;

	public ConversationAdapter(Activity context) {
		super(context);
		bitmapManager = AppContext.getInstance().getBitmapManager();
		imageSpanUtils = new ImageSpanUtils();
		chatUtils = new ChatUtils();
	}

	/** 替换数据：按置顶记录（AppContext.getTopNewsList，群以 groupId、个人以 friendid）标出置顶的会话 */
	@Override
	public void setList(List<XmppMsg> list) {
		// A null list skips the marking and is passed straight to the base adapter. The key is the
		// group id when present, otherwise the friend id. A message with groupId g1 is pinned only
		// if the set holds g1, even if its friend id is also in the set.
		if (list != null) {
			Set<String> tops = AppContext.getInstance().getTopNewsList();
			for (XmppMsg msg : list) {
				msg.setTopNews(tops.contains(msg.getGroupId() != null ? msg.getGroupId() : msg.getFriendid()));
			}
		}
		super.setList(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflate and look up views only for a new row; recycled rows carry their holder in the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(getItemLayout(), null);
			holder.avatarImage = (ImageView) convertView.findViewById(R.id.item_conversation_photo);
			holder.titleTv = (TextView) convertView.findViewById(R.id.item_conversation_title);
			holder.dateTv = (TextView) convertView.findViewById(R.id.item_conversation_date);
			holder.contentTv = (TextView) convertView.findViewById(R.id.item_conversation_content);
			holder.countTv = (TextView) convertView.findViewById(R.id.item_conversation_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		XmppMsg msg = mList.get(position);
		String groupId = msg.getGroupId();
		if (groupId != null) {
			holder.titleTv.setText(msg.getGroupName());
			// 班级群(:1)、年级群(:2)用内置头像，其余取群头像
			if (groupId.endsWith(":1")) {
				bitmapManager.displayForumAvatarImage("drawable://2131232169", holder.avatarImage);
			} else if (groupId.endsWith(":2")) {
				bitmapManager.displayForumAvatarImage("drawable://2131232310", holder.avatarImage);
			} else {
				// Any other group loads a server avatar whose URL is built from the configured
				// base URL and the full group id.
				bitmapManager.displayForumAvatarImage(
						Constants.buildGroupAvatarUrl(SettingManager.getBaseUrl(), groupId), holder.avatarImage);
			}
		} else if (msg.getMessageType() == 99) {
			// 待办（TodoManager）：friendid 是应用 id，extras 是应用图标
			holder.titleTv.setText(msg.getUserName());
			bitmapManager.displayAppIcon(holder.avatarImage, msg.getExtras());
		} else {
			holder.titleTv.setText(msg.getUserName());
			// The friend id goes through ChatUtils.trimFriendId before the URL is built, unlike
			// the group branch, which uses the raw id.
			bitmapManager.displayAvatarImage(Constants.buildAvatarUrl(SettingManager.getBaseUrl(),
					chatUtils.trimFriendId(msg.getFriendid())), holder.avatarImage);
		}
		// A missing time clears the field, so a recycled row does not keep the previous
		// conversation's date.
		if (msg.getTranstime() != null) {
			holder.dateTv.setText(DateUtils.getDateToStr(msg.getTranstime().getTime()));
		} else {
			holder.dateTv.setText("");
		}
		imageSpanUtils.setImgTextView(holder.contentTv, msg.getMessage());
		int unread = msg.getNotread();
		if (unread > 0) {
			holder.countTv.setVisibility(View.VISIBLE);
			// Counts above 99 are capped for display: 150 shows 99+, 7 shows 7. Zero or negative
			// hides the badge.
			holder.countTv.setText(unread > 99 ? "99+" : String.valueOf(unread));
		} else {
			holder.countTv.setVisibility(View.GONE);
		}
		// Set on every bind, pinned or not, so a recycled row never keeps another row's
		// background.
		convertView.setBackgroundResource(msg.isTopNews() ? R.color.tweet_item_pressed : R.color.white);
		return convertView;
	}

	/** 行布局 */
	protected int getItemLayout() {
		// Subclasses may override this for another row layout, but it must still contain the five
		// view ids looked up in getView.
		return R.layout.item_conversation;
	}

	static class ViewHolder {
		ImageView avatarImage;
		TextView titleTv;
		TextView dateTv;
		TextView contentTv;
		TextView countTv;
	}
}
