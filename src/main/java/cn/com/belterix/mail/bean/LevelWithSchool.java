/*
 * Adds no members: it is a TreeNodeDTO under its own name, with its own version id.
 */
package cn.com.belterix.mail.bean;

import cn.com.belterix.platcontacts.bean.TreeNodeDTO;

/**
 * 区域内学校列表或师生通讯录（department/school.do、department/list.do），返回的是一棵节点树
 */
public class LevelWithSchool extends TreeNodeDTO {
	private static final long serialVersionUID = 1L;
}
