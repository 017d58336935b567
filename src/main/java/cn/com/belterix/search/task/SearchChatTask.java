/*
 * Finds local chat conversations matching the key and turns each into a search result. A
 * one-to-one conversation becomes a CHAT result; a conversation with a group id becomes a
 * GROUP_CHAT result. The subtitle is either an unread count or the message, with the match
 * highlighted. Each result gets the message time and an avatar or drawable icon. The method
 * returns every result plus a preview of the first three. A database error or a null list gives
 * null.
 */
package cn.com.belterix.search.task;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.search.bean.Location;
import cn.com.belterix.search.bean.ResponseValue;
import cn.com.belterix.search.bean.ResultType;
import cn.com.belterix.search.bean.SearchResult;

import com.lidroid.xutils.db.DbException;

import java.util.ArrayList;
import java.util.List;

public class SearchChatTask extends BaseTask<String, ResponseValue> {

	public SearchChatTask() {
		super();
	}

	@Override
	protected ResponseValue doInBackground(String... params) {
		String key = params[0];
		List<XmppMsg> list = null;
		try {
			list = XmppDbTool.getInstance(null).selectConversion(key);
		} catch (DbException e) {
			return null;
		}
		if (null == list) {
			return null;
		}
		ChatUtils chatUtil = new ChatUtils();
		List<SearchResult> results = new ArrayList<SearchResult>(list.size());
		for (XmppMsg msg : list) {
			SearchResult result = new SearchResult(ResultType.CHAT);
			// With more than one unread message, the subtitle shows a count and no location is
			// set, so nothing is highlighted.
			if (msg.getNotread() > 1) {
				result.setSubTitle(mContext.getString(R.string.count_chat,
						msg.getNotread()));
				result.setHaveMore(true);
			} else {
				// The message must be non-null here. A hit marks the subtitle span, end exclusive.
				int index = msg.getMessage().indexOf(key);
				if (index != -1) {
					result.setLocation(index, index + key.length());
					result.getLocation().level = Location.LEVEL_SUB_TITLE;
				}
				result.setSubTitle(msg.getMessage());
			}
			if (null != msg.getGroupId()) {
				result.setId(msg.getGroupId());
				result.setType(ResultType.GROUP_CHAT);
				result.setTitle(msg.getGroupName());
				// Group ids ending in ":1" or ":2" get fixed drawables. Any other group id, with
				// or without a colon, gets an avatar URL built from the base URL.
				if (msg.getGroupId().contains(":")) {
					if (msg.getGroupId().endsWith(":1")) {
						result.setIcon("drawable://2131232169");
					} else if (msg.getGroupId().endsWith(":2")) {
						result.setIcon("drawable://2131232310");
					} else {
						result.setIcon(Constants.buildGroupAvatarUrl(SettingManager.getBaseUrl(), 
								msg.getGroupId()));
					}
				} else {
					result.setIcon(Constants.buildGroupAvatarUrl(SettingManager.getBaseUrl(), 
							msg.getGroupId()));
				}
			} else {
				result.setId(msg.getFriendid());
				result.setTitle(msg.getUserName());
				// The friend id is trimmed by ChatUtils before it goes into the avatar URL.
				result.setIcon(Constants.buildAvatarUrl(SettingManager.getBaseUrl(),
						chatUtil.trimFriendId(msg.getFriendid())));
			}
			// Assumes a non-null transmit time; the result stores it as epoch milliseconds.
			result.setTime(msg.getTranstime().getTime());
			result.setKey(key);
			results.add(result);
		}
		List<SearchResult> pageResults;
		if (results.size() > 3) {
			pageResults = results.subList(0, 3);
		} else {
			pageResults = results;
		}
		return new ResponseValue(results, pageResults);
	}

}
