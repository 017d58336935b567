/*
 * Serializable record of one contact: ids, display name with pinyin forms, a numeric type, class
 * and school ids, a role and several flags. Identity rests on id alone, because equals and
 * hashCode read only that field. Two contacts with the same id but different names therefore count
 * as the same entry in sets and maps. Some getters substitute defaults for missing values.
 * getSchoolId and getRole also store the default in the field, so the first read changes what is
 * later serialized.
 */
package cn.com.belterix.lechat.core.entity;

import cn.com.belterix.util.StringUtils;

import java.io.Serializable;

public class Contact implements Serializable{
	
	/**
	 * getRole maps these codes to role strings: 4 to teacher, 5 to parent, 6 to student and 7 to
	 * admin.
	 */
	public static final int TYPE_ADMIN = 7;
	public static final int TYPE_STUDENT = 6;
	public static final int TYPE_PARENT = 5;
	public static final int TYPE_TEACHER = 4;
	
	public static final String ADMIN = "admin";
	public static final String STUDENT = "student";
	public static final String PARENT = "parent";
	public static final String TEACHER = "teacher";
	/**
	 * DISTRICT and SYSTEM have no type code, so getRole never derives them; they can only come
	 * from setRole.
	 */
	public static final String DISTRICT = "district";
	public static final String SYSTEM = "system";
	
	/**
	 * A fixed value keeps previously serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 8725914561928925510L;
	
	private String id;//该联系人的id
	private String msg;//具体信息
	private String forumId;
	private String clustersJson;
	private String name;//名字
	private String uid;//用户的Id
	private String nameQuanPin;//全拼
	private String namePinyin;
	private String status;
	private String namePinYinHeadChar;//Title的头字母
	private String nameFirstPinYin;//名字的拼音首字母
	private int type;//用户的类型
	private String classId;//classId
	private String apps;
	private String schoolId;//用户所属的学校
	private String fieldId;
	/**
	 * Only a setter exists for this field; no getter reads it.
	 */
	private String currDate;
	private boolean director;//是否是负责人
	
	private boolean ecampus;
	private int teachCourse;//教授课程
	private String role;
	private String userName;
	private boolean canAlterAccount;

	
	public boolean isCanAlterAccount() {
		return canAlterAccount;
	}

	public void setCanAlterAccount(boolean canAlterAccount) {
		this.canAlterAccount = canAlterAccount;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setCurrDate(String currDate) {
		this.currDate = currDate;
	}

	public String getApps() {
		return apps;
	}

	public void setApps(String apps) {
		this.apps = apps;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getForumId() {
		return forumId;
	}

	public void setForumId(String forumId) {
		this.forumId = forumId;
	}

	public String getFieldId() {
		return fieldId;
	}
	
	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNameQuanPin() {
		return nameQuanPin;
	}
	public void setNameQuanPin(String nameQuanPin) {
		this.nameQuanPin = nameQuanPin;
	}
	public String getNamePinYinHeadChar() {
		// A value that StringUtils.isEmpty flags is replaced by a single space, so this getter
		// never returns that value as stored.
		return StringUtils.isEmpty(namePinYinHeadChar) ? " " : namePinYinHeadChar;
	}
	public void setNamePinYinHeadChar(String namePinYinHeadChar) {
		this.namePinYinHeadChar = namePinYinHeadChar;
	}
	public String getNameFirstPinYin() {
		// Only null is replaced. An empty string is returned as stored, unlike the head-character
		// getter.
		return nameFirstPinYin == null ? "" : nameFirstPinYin;
	}
	public void setNameFirstPinYin(String nameFirstPinYin) {
		this.nameFirstPinYin = nameFirstPinYin;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	public int getTeachCourse() {
		return teachCourse;
	}
	public void setTeachCourse(int teachCourse) {
		this.teachCourse = teachCourse;
	}
	public String getClustersJson() {
		return clustersJson;
	}

	public void setClustersJson(String clustersJson) {
		this.clustersJson = clustersJson;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getNamePinyin() {
		return namePinyin == null ? "" : namePinyin;
	}

	public void setNamePinyin(String namePinyin) {
		this.namePinyin = namePinyin;
	}
	
	public boolean isDirector() {
		return director;
	}

	public void setDirector(boolean director) {
		this.director = director;
	}

	public String getSchoolId() {
		// The "-1" is written into the field, so after the first call the field is no longer empty
		// and serialization carries "-1".
		if (StringUtils.isEmpty(schoolId)){
			schoolId = "-1";
		}
		return schoolId;
	}
	
	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public boolean isEcampus() {
		return ecampus;
	}

	public void setEcampus(boolean ecampus) {
		this.ecampus = ecampus;
	}

	public String getRole() {
		// The role is derived only while it is empty, and the result is stored. For example, with
		// type 6 and no role, this returns "student". A later setType(4) still yields "student".
		if (StringUtils.isEmpty(role)) {
			switch (type) {
			case 4:
				role = TEACHER;
				break;
			case 5:
				role = PARENT;
				break;
			case 6:
				role = STUDENT;
				break;
			case 7:
				role = ADMIN;
				break;
			// An unknown type leaves the role empty, and that empty value is returned.
			default:
				break;
			}
		}
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes only id, which matches equals. A null id gives 31 * 1 + 0 = 31.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Comparing classes means a subclass instance never equals a plain Contact, even when the
		// ids match.
		if (getClass() != obj.getClass()) {
			return false;
		}
		Contact other = (Contact) obj;
		// Two contacts that both have a null id are treated as equal.
		if (id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!id.equals(other.id)) {
			return false;
		}
		return true;
	}
	
}
