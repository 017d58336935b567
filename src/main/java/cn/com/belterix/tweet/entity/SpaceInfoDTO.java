/*
 * Serializable bean for a personal space's header data. Fields are set and read with no logic or
 * checks.
 */
package cn.com.belterix.tweet.entity;

import java.io.Serializable;

/**
 * 个人空间信息：主人姓名、访问量、随笔数、封面更新时间、与我的好友状态（null 为非好友）。
 */
public class SpaceInfoDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String name;
	/**
	 * Both counts are longs that default to 0 until set.
	 */
	private long viewCount;
	private long essayCount;
	/** 封面图更新时间 */
	private String dateline;
	/**
	 * A string whose values are not interpreted here.
	 */
	private String friendStatus;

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

	public long getViewCount() {
		return viewCount;
	}

	public void setViewCount(long viewCount) {
		this.viewCount = viewCount;
	}

	public long getEssayCount() {
		return essayCount;
	}

	public void setEssayCount(long essayCount) {
		this.essayCount = essayCount;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getFriendStatus() {
		return friendStatus;
	}

	public void setFriendStatus(String friendStatus) {
		this.friendStatus = friendStatus;
	}
}
