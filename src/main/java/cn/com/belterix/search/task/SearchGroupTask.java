/*
 * Searches the user's groups by name and turns each match into a GROUP_CHAT result. The groups
 * come from GroupInfoModel; when its list is empty, the model is run once and checked again.
 * Latin-letter keys are matched through pinyin; other keys by substring. The icon is picked by
 * field id. Results are sorted and returned with a three-item preview.
 */
package cn.com.belterix.search.task;

import android.text.TextUtils;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.GroupInfoModel;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.search.bean.Location;
import cn.com.belterix.search.bean.ResponseValue;
import cn.com.belterix.search.bean.ResultType;
import cn.com.belterix.search.bean.SearchResult;
import cn.com.belterix.search.utils.SearchHelper;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchGroupTask extends BaseTask<String, ResponseValue> {

	@Override
	protected ResponseValue doInBackground(String... params) {
		String key = params[0];
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		List<ForumDTO> groupInfos = GroupInfoModel.sInstance.get().getGroupInfos();
		if (CollectionUtils.isEmpty(groupInfos)) {
			// run() is called in place here; if the list is still empty after it, the task returns
			// null.
			GroupInfoModel.sInstance.get().run();
			if (CollectionUtils.isEmpty(groupInfos)) {
				return null;
			}
		}
		ChatUtils chatUtils = new ChatUtils();
		List<SearchResult> results;
		// Latin-letter keys use SearchHelper.indexWord on the group's pinyin; groups with no match
		// location are skipped.
		if (StringUtils.isCharacter(key)) {
			results = new ArrayList<SearchResult>();
			SearchResult result;
			Location location;
			for (ForumDTO group : groupInfos) {
				location = SearchHelper.indexWord(group, key);
				if (location == null) {
					continue;
				}
				result = new SearchResult(ResultType.GROUP_CHAT);
				result.setLocation(location);
				result.getLocation().level = Location.LEVEL_TITLE;
				result.setTitle(group.getName());
				// Field ids 1 and 2 map to fixed drawables; any other value uses an avatar URL
				// from the group id. The labelled break only leaves the switch.
				icon : switch ((int) group.getFieldId()) {
				case 1: {
					result.setIcon("drawable://2131232169");
					break icon;
				}
				case 2: {
					result.setIcon("drawable://2131232310");
					break icon;
				}
				default: {
					result.setIcon(Constants.buildGroupAvatarUrl(SettingManager.getBaseUrl(), 
							String.valueOf(group.getId())));
					break icon;
				}
				}
				// The result id comes from ChatUtils.getGroupId rather than the raw group id.
				result.setId(chatUtils.getGroupId(group));
				result.setKey(key);
				results.add(result);
			}
		} else {
			results = new ArrayList<SearchResult>();
			SearchResult result;
			for (ForumDTO group : groupInfos) {
				result = new SearchResult(ResultType.GROUP_CHAT);
				// This is a substring match on the display name. For example, "ab" at index 2
				// marks the span 2..4.
				int index = group.getName().indexOf(key);
				if (index > -1) {
					result.setLocation(index, index + key.length());
					result.getLocation().level = Location.LEVEL_TITLE;
					result.setTitle(group.getName());
					icon : switch ((int) group.getFieldId()) {
					case 1: {
						result.setIcon("drawable://2131232169");
						break icon;
					}
					case 2: {
						result.setIcon("drawable://2131232310");
						break icon;
					}
					default: {
						result.setIcon(Constants.buildGroupAvatarUrl(SettingManager.getBaseUrl(), 
								String.valueOf(group.getId())));
						break icon;
					}
					}
					result.setKey(key);
					result.setId(chatUtils.getGroupId(group));
					results.add(result);
				}
			}
		}

		// The list is sorted before the preview is cut, so the preview holds the top three by
		// SearchHelper's order.
		SearchHelper.sort(results);
		final List<SearchResult> pageResults;
		if (results.size() > 3) {
			pageResults = results.subList(0, 3);
		} else {
			pageResults = results;
		}
		return new ResponseValue(results, pageResults);
	}

}
