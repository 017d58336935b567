/*
 * Bean for a user who liked a post. Equality and the hash code use uid alone, so sets and list
 * lookups treat entries with the same uid as one person.
 */
package cn.com.belterix.tweet.entity;

import java.io.Serializable;

/**
 * 点赞的人。同一 uid 视为同一人。
 */
public class LikeUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String name;
	private String role;

	public LikeUser() {
	}

	public LikeUser(String uid, String name, String role) {
		this.uid = uid;
		this.name = name;
		this.role = role;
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

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Comparing classes exactly means a subclass instance never equals a LikeUser.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		LikeUser other = (LikeUser) o;
		// Two users with null uid count as equal.
		return uid == null ? other.uid == null : uid.equals(other.uid);
	}

	@Override
	public int hashCode() {
		// Matches equals: a null uid hashes to 0.
		return uid == null ? 0 : uid.hashCode();
	}
}
