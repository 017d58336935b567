/*
 * Applicant uid and name read from the extras of a friend-request system message.
 */
package cn.com.belterix.contact.bean;

/**
 * 好友申请系统消息 extras 中的申请人。
 */
public class ApplyExtra  {

	private String uid;
	private String uName;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getuName() {
		return uName;
	}

	public void setuName(String uName) {
		this.uName = uName;
	}

}
