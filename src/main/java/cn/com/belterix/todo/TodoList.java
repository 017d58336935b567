/*
 * Gson target for one page of backlog items. Each item can be turned into an AppMsg, which the
 * activity's generic click path uses to open it.
 */
package cn.com.belterix.todo;

import android.text.TextUtils;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.appstore.bean.AppMsg;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.util.DateUtils;

import com.tools.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TodoList extends MsgResult {

	List<TodoItem> list;

	int sum;

	static class TodoItem {
		String id, comment, appId, appType, appProperty, url;
		int sum, appStatus;
		long scrq;

		/**
		 * Copies the item's fields into a new AppMsg, using appName from the caller. A URL is set
		 * only when the item has one. Its host is h5Host when appProperty is "school" and
		 * baseDistrictHost for any other value, and the h5 token is always added.
		 */
		AppMsg convert(String appName) {
			AppMsg appMsg = new AppMsg();
			appMsg.setId(id);
			appMsg.setAppName(appName);
			appMsg.setMessage(comment);
			appMsg.setAppId(appId);
			appMsg.setAppType(appType);
			appMsg.setAppProperty(appProperty);
			appMsg.setAppStatus(appStatus);
			if (!TextUtils.isEmpty(url)) {
				Map<String, Object> params = new HashMap<>(2);
				if ("school".equals(appProperty))
					params.put("host", AccountConfig.INSTANCE.h5Host);
				else
					params.put("host", AccountConfig.INSTANCE.baseDistrictHost);
				params.put("token", AccountConfig.INSTANCE.h5Token);
				appMsg.setUrl(HttpUtils.formatUrl(url, params));
			}
			// scrq is in seconds, so it is multiplied by 1000 before being formatted.
			appMsg.setSendTime(DateUtils.getDateToStr(scrq * 1000));
			return appMsg;
		}

		/**
		 * appStatus value that the activity treats as no permission.
		 */
		static final int NO_AUTH = -1;
	}
}
