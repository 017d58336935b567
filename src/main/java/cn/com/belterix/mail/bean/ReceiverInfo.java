/*
 * Serializable receiver bean whose identity is its receiver id, so contains, remove and sets treat
 * two entries with the same receiver as one. buildSendMailReceiverInfo makes the copy that is sent
 * with a mail.
 */
package cn.com.belterix.mail.bean;

import java.io.Serializable;

/**
 * 邮件收件人
 */
public class ReceiverInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String receiver; //收件人ID
	private String receiverName; //收件人显示名称
	private String receiverType; //normal
	private String name; //收件人真实姓名
	private String type; //"1"为抄送；区域内人员为"member"
	private String schoolId;
	private String schoolname;

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getReceiverType() {
		return receiverType;
	}

	public void setReceiverType(String receiverType) {
		this.receiverType = receiverType;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getSchoolname() {
		return schoolname;
	}

	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}

	/**
	 * 发送邮件时提交的收件人信息
	 */
	public ReceiverInfo buildSendMailReceiverInfo() {
		// Copies every field except name into a new object, so the sent record leaves out the real
		// name. The copy still equals its source.
		ReceiverInfo info = new ReceiverInfo();
		info.receiver = receiver;
		info.receiverName = receiverName;
		info.receiverType = receiverType;
		info.type = type;
		info.schoolId = schoolId;
		info.schoolname = schoolname;
		return info;
	}

	/**
	 * 同一收件人ID视为同一收件人
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ReceiverInfo)) {
			return false;
		}
		String other = ((ReceiverInfo) o).receiver;
		// Two receivers with null ids are equal. Example: receiver "a" with two different display
		// names still compares equal.
		return receiver != null ? receiver.equals(other) : other == null;
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0, in line with null ids being equal.
		return receiver != null ? receiver.hashCode() : 0;
	}
}
