/*
 * Schools under a district, held as one tree starting at rootNode.
 */
package cn.com.belterix.platcontacts.bean;

/**
 * 区下面的学校列表（department/myschools.do）
 */
public class CloudSchoolBean {
	public TreeNodeDTO rootNode; //学校树
}
