/*
 * Response to joining a class. It extends MsgResult with an approval flag, the joined class and
 * school ids, and the account Configs as updated by the join.
 */
package cn.com.belterix.classcenter.bean;

import cn.com.belterix.clover.entity.Configs;
import cn.com.belterix.clover.entity.MsgResult;

/**
 * 加入班级的返回。approve 为 true 表示需班主任审核；configs 为加入后更新的账号配置。
 */
public class JoinClassResult extends MsgResult {

	private static final long serialVersionUID = 1L;

	/**
	 * This is a primitive, so a response without it reads as false, meaning no review step.
	 */
	private boolean approve;
	private String classId;
	private String schoolId;
	private Configs configs;

	public boolean isApprove() {
		return approve;
	}

	public void setApprove(boolean approve) {
		this.approve = approve;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public Configs getConfigs() {
		return configs;
	}

	public void setConfigs(Configs configs) {
		this.configs = configs;
	}

}
