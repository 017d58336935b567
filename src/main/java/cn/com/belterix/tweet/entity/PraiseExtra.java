/*
 * Bean for the extras of a new-like system message; fields are set and read with no logic.
 */
package cn.com.belterix.tweet.entity;

/**
 * “新赞”系统消息 extras：被赞动态 id 与点赞人。
 */
public class PraiseExtra {

	/** 动态 id */
	private String id;
	/**
	 * The uid and name of the person who liked the post.
	 */
	private String uid;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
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
}
