/*
 * Result subclass that adds an approval flag and Configs; both have getters only, so nothing here
 * sets them.
 */
package cn.com.belterix.clover.entity;

/**
 * 加入学校返回：{success, message, approve, configs}
 */
public class JoinSchoolResult extends Result {

	/** 是否需要审核 */
	private boolean approve;
	private Configs configs;

	public boolean isApprove() {
		return approve;
	}

	public Configs getConfigs() {
		return configs;
	}
}
