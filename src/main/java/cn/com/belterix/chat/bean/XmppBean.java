/*
 * Chat message payload that is serialized to JSON for the message body. Senders fill it through
 * the eleven-argument constructor or through setters. Receivers read it back, and getSystemType
 * and getExtrasStr turn string fields into a SysType value and a JSON text. Group fields and
 * extras can only be set through setters.
 */
package cn.com.belterix.chat.bean;

import java.io.Serializable;
import java.util.HashMap;

import com.google.gson.Gson;

/**
 * 聊天消息体，作为 JSON 放在 XMPP 消息的 body 中。
 * t 为消息类型（0 文本、1 图片、2 语音、3 文件、5 视频…），sys 大于 0 为系统消息，sysType 为系统消息类别。
 */
public class XmppBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 消息类型 */
	private int t;
	private int r;
	/** 文本内容或文件名 */
	private String msg;
	/** 附件资源 id */
	private String source;
	private String name;
	private String thumb;
	/** 发送者姓名 */
	private String userName;
	private long length;
	private long size;
	private int sys;
	private String sysType;
	private int w;
	private int h;
	private boolean isDirectory;
	private String groupId;
	private String groupName;
	/**
	 * Declared as HashMap, so callers must pass a HashMap; may be null.
	 */
	private HashMap<String, String> extras;

	public XmppBean() {
	}

	/**
	 * Leaves w, h, isDirectory, groupId, groupName and extras at their defaults; set them
	 * afterwards when needed.
	 */
	public XmppBean(int t, int r, String msg, String source, String name, String thumb, String userName,
			long length, long size, int sys, String sysType) {
		this.t = t;
		this.r = r;
		this.msg = msg;
		this.source = source;
		this.name = name;
		this.thumb = thumb;
		this.userName = userName;
		this.length = length;
		this.size = size;
		this.sys = sys;
		this.sysType = sysType;
	}

	public int getT() {
		return t;
	}

	public void setT(int t) {
		this.t = t;
	}

	public int getR() {
		return r;
	}

	public void setR(int r) {
		this.r = r;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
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

	/** 系统消息类别，未知类别为 null */
	public SysType getSystemType() {
		// Looks the enum up from the raw sysType string on every call; nothing is cached, so
		// changing sysType changes the result.
		return SysType.getByName(sysType);
	}

	public int getW() {
		return w;
	}

	public void setW(int w) {
		this.w = w;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}

	public boolean isDirectory() {
		return isDirectory;
	}

	public void setDirectory(boolean isDirectory) {
		this.isDirectory = isDirectory;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public HashMap<String, String> getExtras() {
		return extras;
	}

	public void setExtras(HashMap<String, String> extras) {
		this.extras = extras;
	}

	/** extras 的 JSON 文本，没有 extras 时为 null */
	public String getExtrasStr() {
		// Null and empty maps both give null rather than an empty JSON object, so callers test one
		// value for no extras. A map holding the pair k to v yields {"k":"v"}.
		if (extras == null || extras.isEmpty()) {
			return null;
		}
		// A new Gson is built per call, and the map is serialized as it stands at call time.
		return new Gson().toJson(extras);
	}
}
