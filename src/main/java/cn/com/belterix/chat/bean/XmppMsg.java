/*
 * Holds one chat message as a database row in the t_message table and as the object passed around
 * the chat code. Columns such as uuid, userid, friendid, message, transtime and sendStatus are
 * stored, while the fields marked @Transient stay only in memory. The message's attachment data
 * (source, name, thumb, size, w, h, r, sysType, extras) is moved to and from an XmppBean with
 * getXmppBean and setXmppBean, and getSize reads a size that may be kept in extras. Equality and
 * hashing use only uuid, so copies of the same message match in sets and lists.
 */
package cn.com.belterix.chat.bean;

import android.text.TextUtils;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.util.StringUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Constraint;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@Table(name = "t_message")
@Constraint(name = "userServerId",columns="userid,uuid")
public class XmppMsg implements Serializable{
	
	
	private static final long serialVersionUID = -5784925111274269631L;
	@Id
	private long 			id;
	@Column
	private String			uuid;
	@Column
	private String			userid;
	@Column
	private String			groupId;
	private String			groupName;
	@Column
	private String			friendid;
	@Column
	private String			message;
	@Column
	private Date			transtime;
	@Column
	private int				type;
	@Column
	private int				isread;
	/**
	 * The only field exposed to Gson, and it is written and read under the JSON key "mc".
	 */
	@Expose
	@SerializedName(value="mc")
	@Column
	private int			messageType;
	@Column
	private String			rid;
	
	private String		thumb;
	private String		name;
	private String		source;
	private String		localPath;
	private String		thumbPath;
	private String		userName;
	private String 		extras;
	private long 		length;
	private String		sysType;
	private int 		w;
	private int 		h;
	private int         shieldStatus;
	private int 		r;
	private boolean 	isDirectory;
	/**
	 * Starts at -1 rather than 0, so a fresh message can be told apart from one whose progress has
	 * been set to 0.
	 */
	private int 		progress 		=  -1;
	
	@Column
	private int 			sendStatus 			= -2;
	private int				sys					= 0;
	@Transient
	private int				notread;
	@Transient
	private int 			groupMemberCount;
	@Transient
	private String 			fromUid;
	@Transient
	private boolean 		isTopNews;
	@Transient
	private HashMap<String, Object> content;
	@Transient
	private boolean 		isPlayAudio;

	public static final String PRE_SIZE = "size:";

	
	/**
	 * Leaves id at 0, progress at -1 and sys at 0; only sendStatus and the other listed fields
	 * come from the caller.
	 */
	public XmppMsg(String uuid, String userid, String groupId,
			String groupName, String friendid, String message, Date transtime,
			int type, int isread, int sendStatus, int messageType) {
		super();
		this.uuid = uuid;
		this.userid = userid;
		this.groupId = groupId;
		this.groupName = groupName;
		this.friendid = friendid;
		this.message = message;
		this.transtime = transtime;
		this.type = type;
		this.isread = isread;
		this.sendStatus = sendStatus;
		this.messageType = messageType;
	}

	public XmppMsg() {
		super();
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public HashMap<String, Object> getContent() {
		return content;
	}

	/**
	 * Casts the map to HashMap, so callers must pass a HashMap or null; any other Map type throws
	 * ClassCastException here.
	 */
	public void setContent(Map<String, Object> content) {
		this.content = (HashMap<String, Object>) content;
	}

	public int getGroupMemberCount() {
		return groupMemberCount;
	}

	public void setGroupMemberCount(int groupMemberCount) {
		this.groupMemberCount = groupMemberCount;
	}

	public boolean isTopNews() {
		return isTopNews;
	}

	public void setTopNews(boolean isTopNews) {
		this.isTopNews = isTopNews;
	}

	public String getFromUid() {
		return fromUid;
	}

	public void setFromUid(String fromUid) {
		this.fromUid = fromUid;
	}

	public String getExtras() {
		return extras;
	}

	public void setExtras(String extras) {
		this.extras = extras;
	}

	public String getSysType() {
		return sysType;
	}

	public void setSysType(String sysType) {
		this.sysType = sysType;
	}

	public int getSys() {
		return sys;
	}

	public void setSys(int sys) {
		this.sys = sys;
	}

	public int getNotread() {
		return notread;
	}

	public void setNotread(int notread) {
		this.notread = notread;
	}

	public boolean isPlayAudio() {
		return isPlayAudio;
	}

	public void setPlayAudio(boolean isPlayAudio) {
		this.isPlayAudio = isPlayAudio;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}

	public int getW() {
		return w;
	}

	public void setW(int w) {
		this.w = w;
	}

	public boolean isDirectory() {
		return isDirectory;
	}

	public void setDirectory(boolean isDirectory) {
		this.isDirectory = isDirectory;
	}

	public int getR() {
		return r;
	}

	public void setR(int r) {
		this.r = r;
	}

	public int getShieldStatus() {
		return shieldStatus;
	}

	public void setShieldStatus(int shieldStatus) {
		this.shieldStatus = shieldStatus;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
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

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getFriendid() {
		return friendid;
	}

	public void setFriendid(String friendid) {
		this.friendid = friendid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIsread() {
		return isread;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}

	public int getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUserid() {
		return userid;
	}

	public String getfriendIdWithServerName(){
		String uid = this.friendid;
		if(!StringUtils.isEmpty(this.friendid)&&this.friendid.indexOf("@")>0){
			String[] ids = this.friendid.split("@");
			uid = ids[0];
		}
		return uid;
	}
	
	public void setUserid(String userid) {
		this.userid = userid;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Date getTranstime() {
		return transtime;
	}

	public void setTranstime(Date transtime) {
		this.transtime = transtime;
	}
	
	/**
	 * Builds a new bean from this message's attachment fields. The host name comes from the
	 * application's current host, and the size comes from getSize, so it may come from extras
	 * rather than length. w, h and isDirectory are set after construction.
	 */
	public XmppBean getXmppBean(){
		XmppBean bean = new XmppBean(messageType, r, message, source, name, thumb,
				AppContext.getInstance().getHost().getName(), length,getSize(),sys,sysType);
		bean.setW(w);
		bean.setH(h);
		bean.setDirectory(isDirectory);
		return bean;
	}
	/**
	 * If extras contains "size:", the text after its first five characters is parsed as a long,
	 * for example "size:2048" gives 2048. This expects extras to start with "size:" followed only
	 * by digits; any other text after the prefix throws NumberFormatException. Otherwise the
	 * stored length is returned.
	 */
	public long getSize(){
		if(!TextUtils.isEmpty(extras)&&extras.contains(PRE_SIZE)){
			String sizeStr = extras.substring(PRE_SIZE.length());
			return Long.parseLong(sizeStr);
		}else{
			return getLength();
		}
	}
	/**
	 * source, name, thumb, sys, isDirectory and r are always overwritten, even with empty values.
	 * w, h and length change only when the bean's value is positive, and sysType, userName and
	 * extras change only when the bean's value is not empty.
	 */
	public void setXmppBean(XmppBean xmppBean){
		this.source = xmppBean.getSource();
		this.name = xmppBean.getName();
		this.thumb = xmppBean.getThumb();
		this.sys = xmppBean.getSys();
		this.isDirectory = xmppBean.isDirectory();
		if(xmppBean.getW()>0){
			this.w = xmppBean.getW();
		}
		if(xmppBean.getH()>0){
			this.h = xmppBean.getH();
		}
		if(!StringUtils.isEmpty(xmppBean.getSysType())){
			this.sysType = xmppBean.getSysType();
		}
		if(xmppBean.getLength()>0){
			this.length  = xmppBean.getLength();
		}
		if(!StringUtils.isEmpty(xmppBean.getUserName())){
			this.userName = xmppBean.getUserName();
		}
		if(!StringUtils.isEmpty(xmppBean.getExtrasStr())){
			this.extras = xmppBean.getExtrasStr();
		}
		this.r = xmppBean.getR();
		// Runs last, so a non-empty "sysType" entry in the bean's extras map wins over the sysType
		// copied above.
		if (xmppBean.getExtras() != null) {
			String otherSystype = xmppBean.getExtras().get("sysType");
			if (!TextUtils.isEmpty(otherSystype)) {
				this.sysType = otherSystype;
			}
		}
	}
	
	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * Built from uuid alone to stay consistent with equals; a null uuid hashes to 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((uuid == null) ? 0 : uuid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		XmppMsg other = (XmppMsg) obj;
		if (uuid == null) {
			if (other.uuid != null)
				return false;
		} else if (!uuid.equals(other.uuid))
			return false;
		return true;
	}
	public XmppMsg cloneNew() {
		XmppMsg xmppMsg = new XmppMsg();
		xmppMsg.setExtras(extras);
		xmppMsg.setFriendid(friendid);
		xmppMsg.setGroupId(groupId);
		xmppMsg.setId(id);
		xmppMsg.setIsread(isread);
		xmppMsg.setMessage(message);
		xmppMsg.setMessageType(messageType);
		xmppMsg.setName(name);
		xmppMsg.setNotread(notread);
		xmppMsg.setSendStatus(sendStatus);
		xmppMsg.setTranstime(transtime);
		xmppMsg.setSys(sys);
		xmppMsg.setSysType(sysType);
		xmppMsg.setType(type);
		xmppMsg.setUserid(userid);
		xmppMsg.setUuid(uuid);
		xmppMsg.setUserName(userName);
		return xmppMsg;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		builder.append("groupName:");
		builder.append(groupName);
		builder.append(";");
		builder.append("groupId:");
		builder.append(groupId);
		builder.append(";");
		builder.append("name:");
		builder.append(name);
		builder.append(";");
		builder.append("msg:");
		builder.append(message);
		builder.append(";");
		builder.append("sysType:");
		builder.append(sysType);
		builder.append(";");
		builder.append("sys:");
		builder.append(sys);
		builder.append(";");
		builder.append("userid:");
		builder.append(userid);
		builder.append(";");
		builder.append("messageType:");
		builder.append(messageType);
		builder.append("]");
		return builder.toString();
		
	}
	
}
