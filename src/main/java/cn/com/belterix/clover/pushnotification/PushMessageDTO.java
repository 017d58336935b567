/*
 * Mutable carrier for a received push: its channel, title, description, content, system code and
 * type, and the extras for the intent that opens the app from the notification.
 */
package cn.com.belterix.clover.pushnotification;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 推送消息：通知栏点击后带给主界面的数据
 */
public class PushMessageDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 推送渠道 */
	private int pushType;
	private String title;
	private String description;
	private String content;
	private int sys;
	private String sysType;
	/** 打开界面时携带的数据 */
	private HashMap<String,String> intentExtra;

	public int getPushType() {
		return pushType;
	}

	public void setPushType(int pushType) {
		this.pushType = pushType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getSys() {
		return sys;
	}

	public void setSys(int sys) {
		this.sys = sys;
	}

	public String getSysType() {
		return sysType;
	}

	public void setSysType(String sysType) {
		this.sysType = sysType;
	}

	/**
	 * Returns the stored map itself, so a caller's edits change this object's extras.
	 */
	public HashMap<String,String> getIntentExtra() {
		return intentExtra;
	}

	/**
	 * Keeps the given reference without copying it; because the field is typed HashMap rather than
	 * Map, its value is always a serializable map, which lets the whole object be serialized.
	 */
	public void setIntentExtra(HashMap<String,String> intentExtra) {
		this.intentExtra = intentExtra;
	}
}
