/*
 * Lists the categories of search results, each with a display label; the NOTICE label is read from
 * the app's string resources when the enum is first loaded.
 */
package cn.com.belterix.search.bean;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;

public enum ResultType {
	CONTACT("联系人"), 
	CHAT("聊天记录"), 
	GROUP_CHAT("群聊"), 
	APP("应用"), 
	NOTICE(AppContext.getInstance().getString(R.string.from_notification)), 
	APP_MSG("消息中心"), 
	ALL(""), 
	NOTICE_LIST("");

	private String name;

	public String getName() {
		return name;
	}

	private ResultType(String name) {
		this.name = name;
	}

	/**
	 * Compares labels in declaration order, so an empty string returns ALL and never NOTICE_LIST;
	 * an unknown label returns null.
	 */
	public static ResultType fromRaw(String raw) {
		for (ResultType type : ResultType.values()) {
			if (type.getName().equals(raw)) {
				return type;
			}
		}
		return null;
	}
}
