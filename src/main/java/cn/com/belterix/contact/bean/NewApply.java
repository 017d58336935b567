/*
 * Serializable application record covering both friend requests and group-join requests. The
 * record type follows from forum_id, and its progress from the integer friend_status. The
 * applicant's name, the group name, a post_script note and a dateline travel with it.
 */
package cn.com.belterix.contact.bean;

import java.io.Serializable;

/**
 * 好友/入群申请。forum_id 大于 0 为入群申请；friend_status 0 待处理、1 已同意、2 已拒绝；my 为我发出的申请。
 */
public class NewApply implements Serializable {

	private static final long serialVersionUID = 1L;

	private String friend_id;
	private String uid;
	private String name;
	/**
	 * A value of zero or less marks a friend request, so the same class carries both kinds.
	 */
	private long forum_id;
	private String forum_name;
	/**
	 * An int code, whereas NewFriend keeps its status as a string.
	 */
	private int friend_status;
	private boolean my;
	private String post_script;
	private long dateline;

	public String getFriend_id() {
		return friend_id;
	}

	public void setFriend_id(String friend_id) {
		this.friend_id = friend_id;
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

	public long getForum_id() {
		return forum_id;
	}

	public void setForum_id(long forum_id) {
		this.forum_id = forum_id;
	}

	public String getForum_name() {
		return forum_name;
	}

	public void setForum_name(String forum_name) {
		this.forum_name = forum_name;
	}

	public int getFriend_status() {
		return friend_status;
	}

	public void setFriend_status(int friend_status) {
		this.friend_status = friend_status;
	}

	public boolean isMy() {
		return my;
	}

	public void setMy(boolean my) {
		this.my = my;
	}

	public String getPost_script() {
		return post_script;
	}

	public void setPost_script(String post_script) {
		this.post_script = post_script;
	}

	public long getDateline() {
		return dateline;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

}
