/*
 * Serializable record of one signed-in account, mapped by the xUtils database annotations to
 * tb_account with userId as the primary key. Every field except selected is stored, so one row
 * holds everything needed to switch to that account or log in with it again. The selected flag is
 * @Transient: it marks the current entry in an on-screen account list and is lost when the row is
 * written and read back. Apart from selected, nothing checks or derives a value; each accessor
 * only reads or writes its field.
 */
package cn.com.belterix.account;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 本机保存的登录账户（表 tb_account，主键 userId），切换账户和自动登录时读取。
 */
@Table(name = "tb_account")
public class Account implements Serializable {

	/**
	 * Fixed so that Java serialization compares this value instead of one computed from the class
	 * shape; changing it makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 5937452183642003410L;

	/** 用户 id */
	@Id
	private String userId;
	/** 登录名 */
	private String username;
	/** 姓名 */
	private String name;
	/** 密码 */
	private String password;
	/** 角色：4 老师，5 家长，6 学生，7 管理员 */
	private int role;
	/** 是否班主任：1 是，0 否 */
	private int director;
	/** 学校 id */
	private String schoolId;
	/** 状态 */
	private String status;
	/** 是否数字校园：1 是，0 否 */
	private int ecampus;
	/** 班级 id，逗号分隔 */
	private String classId;
	/** 应用 */
	private String apps;
	/** 服务器登录名 */
	private String serverUsername;
	/** 服务器时间 */
	private String currDate;
	/** 最近加载时间 */
	private long loadingLatestTime;
	/** 所属账户 id（注册时为本人） */
	private String owenerId;
	/** 账户列表中是否为当前账户，不入库 */
	@Transient
	private boolean selected;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Returns 0 when never set, and 0 matches none of the documented role codes.
	 */
	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	/**
	 * An int field defaults to 0, so an account whose director value was never set reads as not a
	 * head teacher.
	 */
	public int getDirector() {
		return director;
	}

	public void setDirector(int director) {
		this.director = director;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Defaults to 0 ("not a digital campus") when never set.
	 */
	public int getEcampus() {
		return ecampus;
	}

	public void setEcampus(int ecampus) {
		this.ecampus = ecampus;
	}

	/**
	 * The ids come back as one comma-separated string; callers must split it themselves.
	 */
	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getApps() {
		return apps;
	}

	public void setApps(String apps) {
		this.apps = apps;
	}

	public String getServerUsername() {
		return serverUsername;
	}

	public void setServerUsername(String serverUsername) {
		this.serverUsername = serverUsername;
	}

	public String getCurrDate() {
		return currDate;
	}

	public void setCurrDate(String currDate) {
		this.currDate = currDate;
	}

	/**
	 * Stays 0 until set, which callers can take to mean nothing has been loaded yet.
	 */
	public long getLoadingLatestTime() {
		return loadingLatestTime;
	}

	public void setLoadingLatestTime(long loadingLatestTime) {
		this.loadingLatestTime = loadingLatestTime;
	}

	public String getOwenerId() {
		return owenerId;
	}

	public void setOwenerId(String owenerId) {
		this.owenerId = owenerId;
	}

	/**
	 * Never stored, so an Account read from tb_account reports false until setSelected is called
	 * on it.
	 */
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
