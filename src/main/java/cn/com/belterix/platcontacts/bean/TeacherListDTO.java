/*
 * Links a teacher ID, which is the node ID of a person in the contact tree, to that person's user
 * ID.
 */
package cn.com.belterix.platcontacts.bean;

/**
 * 教师：教师ID与用户ID的对应
 */
public class TeacherListDTO {
	private String teacherId;
	private String userId;

	public String getTeacherId() {
		return teacherId;
	}

	public String getUserId() {
		return userId;
	}
}
