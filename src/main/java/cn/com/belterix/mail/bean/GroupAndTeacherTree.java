package cn.com.belterix.mail.bean;

import cn.com.belterix.platcontacts.bean.SchoolTeacherTree;

/**
 * 学校内师生通讯录（getGroupAndTeacherTree.do），与平台通讯录使用同一接口
 */
public class GroupAndTeacherTree extends SchoolTeacherTree {
}
