/*
 * Platform contact data: teacherList maps teacher IDs to user IDs, while treeList and friend hold
 * group trees of TreeNodeDTO nodes.
 */
package cn.com.belterix.platcontacts.bean;

import java.util.List;

/**
 * 学校分组与教师树（getGroupAndTeacherTree.do）
 */
public class SchoolTeacherTree {
	private List<TeacherListDTO> teacherList; //全校教师，用于由教师ID查用户ID
	private List<TreeNodeDTO> treeList; //分组树
	private List<TreeNodeDTO> friend; //好友分组

	public List<TeacherListDTO> getTeacherList() {
		return teacherList;
	}

	public List<TreeNodeDTO> getTreeList() {
		return treeList;
	}

	public List<TreeNodeDTO> getFriend() {
		return friend;
	}
}
