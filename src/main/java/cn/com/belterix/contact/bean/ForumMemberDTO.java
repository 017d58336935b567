/*
 * Group profile from the server: its name, member count, the caller's role, message setting, pin
 * record id and some of its members. A non-empty message means the group cannot be viewed.
 */
package cn.com.belterix.contact.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 群资料：群名、人数、我的身份、免打扰设置及部分成员。message 非空表示无法查看（如已毕业、已退出）。
 */
public class ForumMemberDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String message;
	private String name;
	/** 我在群中的身份 */
	private String memberType;
	/** 消息设置，2 为免打扰 */
	private int set;
	/**
	 * The full member count; members may hold only part of them, so the headcount comes from this
	 * field.
	 */
	private int total;
	/** 置顶记录 id */
	private long chatTopId;
	/**
	 * Declared as ArrayList, a Serializable type, in line with the class being Serializable.
	 */
	private ArrayList<MembersDTO> members;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMemberType() {
		return memberType;
	}

	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}

	public int getSet() {
		return set;
	}

	public void setSet(int set) {
		this.set = set;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public long getChatTopId() {
		return chatTopId;
	}

	public void setChatTopId(long chatTopId) {
		this.chatTopId = chatTopId;
	}

	public ArrayList<MembersDTO> getMembers() {
		return members;
	}

	public void setMembers(ArrayList<MembersDTO> members) {
		this.members = members;
	}
}
