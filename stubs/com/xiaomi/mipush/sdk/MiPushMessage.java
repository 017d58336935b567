/*
 * Stand-in for MiPushMessage (the Xiaomi push SDK, not served by any registry): one pushed message (title, description, extras, alias, topic).
 * Plain stand-in: no push service delivers one here.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 推送消息。
 */
public class MiPushMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String description;
	private String alias;
	private String topic;
	private HashMap<String, String> extra = new HashMap<String, String>();

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getAlias() {
		return alias;
	}

	public String getTopic() {
		return topic;
	}

	/** 附加字段。 */
	public Map<String, String> getExtra() {
		return extra;
	}
}
