/*
 * Serializable class-file record that also serves as an upload or download task row in the xUtils
 * table tb_class_file, keyed by id. The plain fields become columns, while paramas, extras and
 * micro are marked @Transient and are not stored in the table. Progress is tracked through action
 * and status. The class holds no logic, and every field has a getter and setter.
 */
package cn.com.belterix.clover.manager.dto;

import cn.com.belterix.weike.bean.WeiKeDTO;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;
import java.util.Map;

/**
 * 班级文件（也用于作品、微课等附件的上传/下载任务，存表 tb_class_file）
 */
@Table(name = "tb_class_file")
public class ClassFileDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;
	/** 资源 id */
	private String rid;
	/** 上传者 id */
	private String uid;
	private String name;
	/** 资源名 */
	private String resName;
	/** 作者 */
	private String authorName;
	/** 后缀 */
	private String suffix;
	/**
	 * A long, so values beyond the int range fit; defaults to 0.
	 */
	private long size;
	/** 上传时间（毫秒） */
	private String dateline;
	/** 下载地址 */
	private String url;
	/** 本地文件（上传） */
	private String filePath;
	/** 保存目录（下载） */
	private String savePath;
	/** 保存文件名 */
	private String saveName;
	/** 文件类型 */
	private int fileType;
	/** 所属模块 */
	private int modelId;
	/** 任务动作：upload / download */
	private String action;
	/** 任务状态：0 进行中，1 完成，2 失败 */
	private int status;
	/** 通知栏提示方式 */
	private int notityStatus;
	/** 是否在线文件 */
	private boolean online;
	/** 是否已赞 */
	private int loved;
	/** 赞数 */
	private long lovedCount;
	/** 是否需付费 */
	private boolean needPay;
	/** 1 会员资源 */
	private int isVip;
	/** 上传参数 */
	@Transient
	private Map<String,Object> paramas;
	/** 附加数据 */
	@Transient
	private Map<String,Object> extras;
	/** 微课信息 */
	@Transient
	private WeiKeDTO micro;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getResName() {
		return resName;
	}

	public void setResName(String resName) {
		this.resName = resName;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	/**
	 * Milliseconds as text, per the field note, so parse it before comparing with ChannelDTO's
	 * second-based dateline.
	 */
	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * filePath is the upload source, while savePath and saveName are the download target, so which
	 * of them are filled depends on action.
	 */
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public String getSaveName() {
		return saveName;
	}

	public void setSaveName(String saveName) {
		this.saveName = saveName;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public int getModelId() {
		return modelId;
	}

	public void setModelId(int modelId) {
		this.modelId = modelId;
	}

	/**
	 * Null until set; compare it with the upload or download strings given in the field note.
	 */
	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * The default of 0 means a new instance already reads as in progress under the field's status
	 * codes.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getNotityStatus() {
		return notityStatus;
	}

	public void setNotityStatus(int notityStatus) {
		this.notityStatus = notityStatus;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	/**
	 * An int flag, not a boolean, so callers test its value.
	 */
	public int getLoved() {
		return loved;
	}

	public void setLoved(int loved) {
		this.loved = loved;
	}

	public long getLovedCount() {
		return lovedCount;
	}

	public void setLovedCount(long lovedCount) {
		this.lovedCount = lovedCount;
	}

	public boolean isNeedPay() {
		return needPay;
	}

	public void setNeedPay(boolean needPay) {
		this.needPay = needPay;
	}

	/**
	 * An int where 1 marks a member resource; 0 when unset.
	 */
	public int getIsVip() {
		return isVip;
	}

	public void setIsVip(int isVip) {
		this.isVip = isVip;
	}

	/**
	 * Transient, so this returns null after the row is reloaded from the table, because the map is
	 * not stored.
	 */
	public Map<String,Object> getParamas() {
		return paramas;
	}

	public void setParamas(Map<String,Object> paramas) {
		this.paramas = paramas;
	}

	public Map<String,Object> getExtras() {
		return extras;
	}

	public void setExtras(Map<String,Object> extras) {
		this.extras = extras;
	}

	/**
	 * Also transient, so reloaded rows carry no WeiKeDTO.
	 */
	public WeiKeDTO getMicro() {
		return micro;
	}

	public void setMicro(WeiKeDTO micro) {
		this.micro = micro;
	}
}
