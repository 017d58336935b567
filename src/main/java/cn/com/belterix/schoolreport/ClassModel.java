/*
 * Serializable bean describing one class a teacher belongs to. Every field is read and written
 * only through its matching getter and setter, with no checks or logic, so null strings and null
 * lists pass through unchanged.
 */
package cn.com.belterix.schoolreport;

import java.io.Serializable;
import java.util.List;

/**
 * 教师所在的班级：年级（level）+ 班名（name），班级码、人数、班主任；approve 为 false 表示尚在审核；
 * xjClassId 为开放平台上的班级 id。
 */
public class ClassModel implements Serializable {

	/**
	 * Fixed serialization version; changing the fields while leaving this at 1 can make earlier
	 * serialized copies read back wrong or fail.
	 */
	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	private String level;
	private String classCode;
	/**
	 * An int that is 0 until setMemberCount is called.
	 */
	private int memberCount;
	private String director;
	/**
	 * The setter keeps the given list reference itself, so later changes made to that list show
	 * through getDirectorIds.
	 */
	private List<String> directorIds;
	private boolean approve;
	private String xjClassId;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getClassCode() {
		return classCode;
	}

	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public List<String> getDirectorIds() {
		return directorIds;
	}

	public void setDirectorIds(List<String> directorIds) {
		this.directorIds = directorIds;
	}

	public boolean isApprove() {
		return approve;
	}

	public void setApprove(boolean approve) {
		this.approve = approve;
	}

	public String getXjClassId() {
		return xjClassId;
	}

	public void setXjClassId(String xjClassId) {
		this.xjClassId = xjClassId;
	}
}
