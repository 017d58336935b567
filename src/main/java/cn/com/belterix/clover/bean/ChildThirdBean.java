/*
 * A child's account on a third-party platform: user id, name, openId and schoolUserId, plus the
 * child's classes as ClassThirdModel entries, each with a class, a school and a year.
 */
package cn.com.belterix.clover.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 孩子在第三方（讯飞）平台的账户
 */
public class ChildThirdBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 用户 id */
	private String id;
	/** 姓名 */
	private String name;
	private String openId;
	private String schoolUserId;
	/** 所在班级 */
	private List<ClassThirdModel> classes;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getOpenId() {
		return openId;
	}

	public String getSchoolUserId() {
		return schoolUserId;
	}

	public List<ClassThirdModel> getClasses() {
		return classes;
	}
}
