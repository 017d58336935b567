/*
 * Serializable value object for one class activity. It is filled from server responses or built by
 * ClassActivity.toActivityListItemBean. No setter validates its input. start, end and roles are
 * kept as raw strings and are never parsed here.
 */
package cn.com.belterix.activity.bean;

import java.io.Serializable;
import java.util.List;

import cn.com.belterix.clover.manager.dto.AttachmentDTO;
import com.media.FoxBitmap;

/**
 * 一个班级活动：时间、地点、发布人、封面与附件；roles 为可参加的角色，limitUserCount 为人数上限（0 不限）；type 为 1 表示人人可评论；status 为活动状态。
 */
public class ActivityListItemBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private long uid;
	private String title;
	private String description;
	private String start;
	private String end;
	private String location;
	private String publisher;
	private int attends;
	private String roles;
	private int limitUserCount;
	private int type;
	private int status;
	private FoxBitmap cover;
	private List<AttachmentDTO> attachLists;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * ClassActivity.toActivityListItemBean leaves this at 0 when the source uid is not all digits,
	 * so 0 can mean the publisher id is unknown.
	 */
	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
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

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	/**
	 * A count that ClassActivity's conversion never sets, so beans built that way report 0.
	 */
	public int getAttends() {
		return attends;
	}

	public void setAttends(int attends) {
		this.attends = attends;
	}

	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}

	public int getLimitUserCount() {
		return limitUserCount;
	}

	public void setLimitUserCount(int limitUserCount) {
		this.limitUserCount = limitUserCount;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Left at 0 by the ClassActivity conversion.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Null on beans built from ClassActivity, because the conversion does not carry over coverId.
	 */
	public FoxBitmap getCover() {
		return cover;
	}

	public void setCover(FoxBitmap cover) {
		this.cover = cover;
	}

	/**
	 * Null when absent, including on beans built from ClassActivity; callers must check before
	 * iterating.
	 */
	public List<AttachmentDTO> getAttachLists() {
		return attachLists;
	}

	public void setAttachLists(List<AttachmentDTO> attachLists) {
		this.attachLists = attachLists;
	}

}
