/*
 * Result listing the people who picked one option in a notice vote; each UsersBean holds a voter's
 * uid, name and role, and users is null until setUsers runs.
 */
package cn.com.belterix.notice.bean;

import cn.com.belterix.clover.entity.Result;

import java.util.List;

/**
 * 通知投票中选了某一项的人员。
 */
public class NoticeVoteUserBean extends Result {

	private static final long serialVersionUID = 1L;

	private List<UsersBean> users;

	public List<UsersBean> getUsers() {
		return users;
	}

	public void setUsers(List<UsersBean> users) {
		this.users = users;
	}
	/** 投票人 */
	public static class UsersBean {
		/**
		 * Voter's user ID; it is a primitive, so it reads 0 when never set.
		 */
		private long uid;
		private String name;
		private String role;

		public long getUid() {
			return uid;
		}
	
		public void setUid(long uid) {
			this.uid = uid;
		}
	
		public String getName() {
			return name;
		}
	
		public void setName(String name) {
			this.name = name;
		}
	
		public String getRole() {
			return role;
		}
	
		public void setRole(String role) {
			this.role = role;
		}
	
	}
}
