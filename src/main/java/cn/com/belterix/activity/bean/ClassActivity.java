/*
 * Serializable activity summary carried inside a feed post. toActivityListItemBean copies it into
 * the bean the activity detail screen uses. Here uid is a String, while ActivityListItemBean.uid
 * is a long, so the conversion parses it.
 */
package cn.com.belterix.activity.bean;

import java.io.Serializable;

/**
 * 动态中附带的班级活动（分享活动、参与活动），可转为活动详情页用的 ActivityListItemBean。
 */
public class ClassActivity implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	/** 发布人 id */
	private String uid;
	/** 发布人姓名 */
	private String name;
	private String title;
	private String description;
	private String start;
	private String end;
	private String location;
	/** 封面图资源 id */
	private String coverId;
	private int type;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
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

	public String getCoverId() {
		return coverId;
	}

	public void setCoverId(String coverId) {
		this.coverId = coverId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	/** 转为活动详情页用的活动 */
	public ActivityListItemBean toActivityListItemBean() {
		// A new bean is built on each call, so changes to the result never reach this
		// ClassActivity.
		ActivityListItemBean bean = new ActivityListItemBean();
		bean.setId(id);
		// uid is converted only when it is non-null and made entirely of ASCII digits. For
		// example, "1024" gives 1024L, while null, "", "abc" or "-5" leave uid at 0. A digit
		// string beyond the long range, such as 20 digits, still reaches parseLong and throws
		// NumberFormatException.
		if (uid != null && uid.matches("\\d+")) {
			bean.setUid(Long.parseLong(uid));
		}
		// The publisher's name becomes the detail bean's publisher text.
		bean.setPublisher(name);
		bean.setTitle(title);
		bean.setDescription(description);
		bean.setStart(start);
		bean.setEnd(end);
		bean.setLocation(location);
		bean.setType(type);
		// coverId is not copied, and cover, attends, roles, limitUserCount, status and attachLists
		// stay at their defaults (null or 0).
		return bean;
	}
}
