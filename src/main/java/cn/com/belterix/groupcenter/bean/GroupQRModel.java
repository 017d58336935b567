/*
 * Serializable bean for a QR payload in which type, id and uid are all plain strings, so callers
 * tell group and class codes apart by comparing type.
 */
package cn.com.belterix.groupcenter.bean;

import java.io.Serializable;

/**
 * 群/班级二维码的内容：type 为 "groupCode" 或 "classCode"，id 为群 id 或班级码，uid 为生成二维码的人。
 */
public class GroupQRModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String id;
	private String uid;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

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
}
