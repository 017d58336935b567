/*
 * Serializable record of one pushed app message, filled through its setters and turned by convert
 * into an XmppMsg for the message list. convert copies the id, app name and text, and marks the
 * entry as a system message of the APP_MSG type. It also inverts the read flag into the XmppMsg
 * convention and parses sendTime into a Date.
 */
package cn.com.belterix.appstore.bean;

import java.io.Serializable;
import java.util.Date;

import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.util.DateUtils;

/**
 * 应用推送消息（消息中心 /msgcenter）：来自哪个应用、消息内容、跳转地址及已读状态。
 */
public class AppMsg implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 消息 id */
	private String id;
	private String appId;
	/** 移动端应用 id */
	private String mobileAppId;
	private String appName;
	/** 应用类型：web、h5、android… */
	private String appType;
	/** 应用归属：school 学校、其他为区县 */
	private String appProperty;
	/** -1 表示应用已停用 */
	private int appStatus;
	private String icon;
	private String message;
	private String url;
	/** 1 已读 */
	private int isRead;
	/** 发送时间，yyyy-MM-dd HH:mm:ss */
	private String sendTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getMobileAppId() {
		return mobileAppId;
	}

	public void setMobileAppId(String mobileAppId) {
		this.mobileAppId = mobileAppId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getAppProperty() {
		return appProperty;
	}

	public void setAppProperty(String appProperty) {
		this.appProperty = appProperty;
	}

	public int getAppStatus() {
		return appStatus;
	}

	public void setAppStatus(int appStatus) {
		this.appStatus = appStatus;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	/**
	 * 转成消息页中“应用消息”那一行：系统消息，sysType 为 APP_MSG，未读时 isread 为 1。
	 */
	public XmppMsg convert() {
		XmppMsg msg = new XmppMsg();
		msg.setUuid(id);
		// sys 1 marks a system entry, and the sys type sets it apart as an app message.
		msg.setSys(1);
		msg.setSysType(SysType.APP_MSG.getSysTypeValue());
		msg.setUserName(appName);
		msg.setMessage(message);
		// isRead 1 (read) maps to isread 0, and any other value, such as 0, maps to 1, so unread
		// messages carry isread 1.
		msg.setIsread(isRead == 1 ? 0 : 1);
		// A null sendTime skips parsing. If parsing yields null as well, the next line falls back
		// to the current time, so the XmppMsg always has a date.
		Date date = sendTime == null ? null : DateUtils.generateDateFrom(sendTime);
		msg.setTranstime(date != null ? date : new Date());
		return msg;
	}
}
