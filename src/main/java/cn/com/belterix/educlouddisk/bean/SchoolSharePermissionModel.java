/*
 * Read-only id and name of one granted school, department or person; EduPermissionUserAdapter
 * shows only name.
 */
package cn.com.belterix.educlouddisk.bean;

import java.io.Serializable;

/**
 * 教育云盘-被授权的学校、部门或人员
 */
public class SchoolSharePermissionModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
